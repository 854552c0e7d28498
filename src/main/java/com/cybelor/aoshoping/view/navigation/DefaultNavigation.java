/*
 * Builds the default top bar: DefaultBuilder collects left, center and right texts, images, colors
 * and click listeners into a DefaultParams, and create() inflates the bar into the parent and
 * binds those values. Binding sets up the images for both sides, then the texts for all three
 * slots. Each slot looks up its view in the inflated layout and hides it when it has no content.
 * Clicks go to the enclosing side container rather than to the text or image view. The progress
 * bar from the layout is kept so the builder can hand it out after create().
 */
package com.cybelor.aoshoping.view.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.Utility;

public class DefaultNavigation extends AbsNavigation<DefaultNavigation.DefaultBuilder.DefaultParams> {

        /**
         * Separate from the params' context, though DefaultBuilder passes the same one; it is used
         * to load the back arrow, convert dp sizes and load images by URL.
         */
        private Context context;

        /**
         * The bar of this navigation; it goes with its screen.
         */
        private ProgressBar progressBar;

        public DefaultNavigation(DefaultNavigation.DefaultBuilder.DefaultParams params,Context context){
                super(params);
                this.context=context;
        }

        @Override
        public void createAndBind() {
                // Must run first: it inflates the layout that every findViewById below searches,
                // and before it the content view is null.
                super.createAndBind();
                // Images are set before texts; an image and the text on the same side share one
                // container and set the same side listener on it, so the order does not change
                // which listener ends up there.
                setImageStyle(R.id.iv_left,R.id.ll_top_left,getParams().leftImageRes,getParams().leftImageUrl,getParams().leftOnClicklistener);//设置左边的图片
                setImageStyle(R.id.iv_right,R.id.ll_top_right,getParams().rightImageRes,getParams().rightImageUrl,getParams().rightOnClickListener);//设置右边的图片
                setTextStyle(R.id.tv_left,R.id.ll_top_left,getParams().leftText,getParams().leftColor,getParams().leftOnClicklistener);//设置左边文字
                setTextStyle(R.id.tv_center,R.id.ll_top_center,getParams().centerText,getParams().centerColor,getParams().centerOnClickListener);//设置中间的文字
                setTextStyle(R.id.tv_right,R.id.ll_top_right,getParams().rightText,getParams().rightColor,getParams().rightOnClickListener);//设置右边文字

                // Looked up once here; the builder's getProgressBar returns this reference, so
                // callers see null until binding has run.
                progressBar=(ProgressBar) findViewById(R.id.progress_center);
        }


        /**
         *
         * @param viewId 设置文字的view id 不同的模板，view可能不同
         */
        protected  void  setTextStyle(@IdRes int viewId,int topTextLinearLayOutId,String text, @ColorRes int color, View.OnClickListener listener){
               View contentView = findViewById(viewId);

                // Only the center title scrolls: being selected, single line and horizontally
                // scrolling lets it run as a marquee, and a repeat limit of -1 repeats it without
                // end.
                if(viewId==R.id.tv_center){
                        TextView centerTextView= (TextView) contentView;
                        centerTextView.setSelected(true);
                        centerTextView.setHorizontallyScrolling(true);
                        centerTextView.setSingleLine(true);
                        centerTextView.setMarqueeRepeatLimit(-1);
                }



                LinearLayout topTextLinearLayout=(LinearLayout) findViewById(topTextLinearLayOutId);
                if(contentView ==null && !(contentView instanceof TextView)){
                        return;
                }
                // Only the exact empty string hides the view, and that is the default, so an unset
                // slot disappears; a null text is not equal to it and takes the visible branch.
                if("".equals(text)){
                        contentView.setVisibility(View.GONE);
                }else {
                        contentView.setVisibility(View.VISIBLE);
                        TextView textView= (TextView) contentView;
                        textView.setText(text);
                        // color is a resource id resolved through the view's resources; each slot
                        // defaults to android white.
                        textView.setTextColor(contentView.getResources().getColor(color));

                        // Text equal to 返回 gets a left arrow beside it; setCompoundDrawables draws
                        // with the drawable's own bounds, so they are set to a 20 dp square first.
                        if("返回".equals(text)){
                                Drawable drawable= ContextCompat.getDrawable(context,R.drawable.icon_arrow_left);
                                drawable.setBounds(0,0,Utility.dp2px(context,20),Utility.dp2px(context,20));
                                textView.setCompoundDrawables(drawable,null,null,null);
                        }



                        // The listener goes on the container, so the whole side area takes taps,
                        // and it is set only when the text is shown.
                        topTextLinearLayout.setOnClickListener(listener);
                }


        }

        /**
         * Fills an image slot from a URL if one is given, else from a drawable resource, else
         * hides it; the container gets the listener only when an image is shown.
         */
        protected  void setImageStyle(@IdRes int imageViewId,int overClickViewId,@DrawableRes int imageRes, String imageUrl,View.OnClickListener listener){
                View contentView = findViewById(imageViewId);
                LinearLayout topTextLinearLayout=(LinearLayout) findViewById(overClickViewId);

                if(contentView ==null && !(contentView instanceof ImageView)){
                        return;
                }



                // TextUtils.isEmpty treats null and the empty string alike, so either one falls
                // back to imageRes.
                if(TextUtils.isEmpty(imageUrl)){
                    // 0 is the unset value from DefaultParams and means no image, so the view is
                    // hidden and no listener is attached.
                    if (imageRes==0){
                            contentView.setVisibility(View.GONE);
                    }else {
                            contentView.setVisibility(View.VISIBLE);
                            ImageView imageView= (ImageView) contentView;
                            imageView.setImageResource(imageRes);

                            topTextLinearLayout.setOnClickListener(listener);
                    }
                }else {
                        contentView.setVisibility(View.VISIBLE);
                        ImageView imageView= (ImageView) contentView;
                        // A URL wins over imageRes: when both are set, the resource is not used.
                        GlideUtil.loadImage(context,imageUrl,imageView);

                        topTextLinearLayout.setOnClickListener(listener);
                }



        }

        @Override
        public int getLayoutId() {
                return R.layout.view_navigation_default;
        }

        /**
         * Every setter writes into one DefaultParams instance, and create() hands that same
         * instance to the navigation, so setters called after create() change the held values
         * without rebinding the views; each create() call inflates and adds another bar to the
         * parent.
         */
        public static class DefaultBuilder extends AbsBuilder {

                protected Context context;
                protected DefaultParams params;
                /** The navigation that create() made last; its bar is this builder's bar. */
                private DefaultNavigation navigation;




                public  DefaultBuilder(Context context, ViewGroup parent){
                        // The params get the context and the parent the bar is added to; the
                        // context is also kept for the navigation's own context field.
                        params=new DefaultParams(context,parent);
                        this.context=context;
                }
                public DefaultBuilder setLeftImageRes(@DrawableRes int leftImageRes) {
                        params.leftImageRes = leftImageRes;
                        return this;
                }

                public DefaultBuilder setLeftImageUrl(String leftImageUrl) {
                        params.leftImageUrl = leftImageUrl;
                        return this;
                }

                public DefaultBuilder setLeftText(String leftText) {
                        params.leftText = leftText;
                        return this;
                }

                public DefaultBuilder setLeftColor(@ColorRes int leftColor) {
                        params.leftColor = leftColor;
                        return this;
                }

                public DefaultBuilder setLeftOnClicklistener(View.OnClickListener leftOnClicklistener) {
                        params.leftOnClicklistener = leftOnClicklistener;
                        return this;
                }
                public DefaultBuilder setCenterText(String centerText) {
                        params.centerText = centerText;
                        return this;
                }

                public DefaultBuilder setCenterColor(@ColorRes int centerColor) {
                        params.centerColor = centerColor;
                        return this;
                }

                public DefaultBuilder setCenterOnClickListener(View.OnClickListener centerOnClickListener) {
                        params.centerOnClickListener = centerOnClickListener;
                        return this;
                }
                public DefaultBuilder setRightText(String rightText) {
                        params.rightText = rightText;
                        return this;
                }

                public DefaultBuilder setRightImageRes(@DrawableRes int rightImageRes) {
                        params.rightImageRes = rightImageRes;
                        return this;
                }
                public DefaultBuilder setRightImageUrl(String rightImageUrl) {
                        params.rightImageUrl = rightImageUrl;
                        return this;
                }
                public DefaultBuilder setRightColor(@ColorRes int rightColor) {
                        params.rightColor = rightColor;
                        return this;
                }

                public DefaultBuilder setRightOnClickListener(View.OnClickListener rightOnClickListener) {
                        params.rightOnClickListener = rightOnClickListener;
                        return this;
                }

                /**
                 * Returns the bar of the navigation this builder created. It is null until
                 * create() has run.
                 */
                public ProgressBar getProgressBar() {
                        return navigation == null ? null : navigation.progressBar;
                }

                @Override
                public DefaultNavigation create() {
                        // The navigation is bound before it is stored, so getProgressBar never
                        // returns from a navigation whose bar has not been looked up yet.
                        DefaultNavigation defaultNavigation = new DefaultNavigation(params,context);
                        defaultNavigation.createAndBind();
                        navigation = defaultNavigation;
                        return defaultNavigation;
                }

                //左边有一个图片 有一段文字
                //右边有一串文字
                public static class DefaultParams extends NavigationParams{//左边图片  右边的文字
                        //左边
                        public String leftText="";
                        public @ColorRes int leftColor = android.R.color.white;
                        public @DrawableRes int leftImageRes=0;
                        public String leftImageUrl="";

                        public View.OnClickListener leftOnClicklistener=null;

                        //中间
                        public String centerText="";
                        public @ColorRes int centerColor = android.R.color.white;
                        public View.OnClickListener centerOnClickListener=null;

                        //右边
                        public String rightText="";
                        public @DrawableRes int rightImageRes=0;
                        public String rightImageUrl="";
                        public @ColorRes int rightColor = android.R.color.white;
                        public View.OnClickListener rightOnClickListener=null;

                        public DefaultParams(Context context, ViewGroup parent) {
                                super(context, parent);
                        }
                }
        }
}
