/*
 * Base for navigation bars: a subclass gives the layout id, createAndBind inflates it and puts it
 * first in the parent from the params, and findViewById then searches that inflated view.
 */
package com.cybelor.aoshoping.view.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;

public abstract class AbsNavigation<P extends  AbsNavigation.AbsBuilder.NavigationParams> implements Navigation {

  
    private View contentView;

    private P params;

    public AbsNavigation(P params){
        this.params=params;
    }

    public P getParams(){
        return params;
    }

    /**
     * Valid only after createAndBind, which sets contentView.
     */
    public View findViewById(@IdRes int viewId){
        return  contentView.findViewById(viewId);
    }

    @Override
    public void createAndBind() {//创建一个view 将这个view对象添加到activity中
        // With attachToRoot false, inflate returns the layout root unattached; the parent only
        // supplies layout params.
        contentView= LayoutInflater.from(params.context).inflate(getLayoutId(),params.parent,false);
        ViewParent viewParent = contentView.getParent();
        // addView throws if the child already has a parent, so one is detached first.
        if(viewParent != null){
            ((ViewGroup) viewParent).removeView(contentView);
        }
        //将contentView添加到parent里
        params.parent.addView(contentView,0);
      
    }

    public static abstract class AbsBuilder{


        public  abstract AbsNavigation create();


        public static class NavigationParams{

            public Context context;
            public ViewGroup parent;

            public NavigationParams(Context context, ViewGroup parent) {
                this.context = context;
                this.parent = parent;

            }
        }



        

    }
}
