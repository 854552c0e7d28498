/*
 * Builds and shows the app's modal pop-ups: yes/no prompts, a login-method picker, refund type and
 * reason pickers, a photo-source chooser, a gender picker, intro texts, review-result notices, a
 * share sheet, agent and price selectors, an authorization confirmation, a reply box, a privacy
 * agreement and a call prompt. Each static method puts a layout into a new full-screen translucent
 * Dialog, dims what lies behind it, fills in text, wires click listeners and then shows it. The
 * user's choice goes back to the caller as a Message sent to the caller's Handler. The Message
 * carries a what code and usually a String payload. Every method stores its dialog in one static
 * field that the listeners read when clicked. The two selection dialogs also share a static
 * selected string between their option taps and their submit tap.
 */
package com.cybelor.aoshoping.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.common.MessageWhat;
import com.cybelor.aoshoping.ui.WebActivity;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;

import java.util.List;

/**
 * 提示对话框
 */
public class WarningDialgoManager {

    /**
     * Holds the dialog most recently created by any method here. Every builder overwrites it
     * before wiring listeners, and each listener reads it at click time, so a click dismisses
     * whichever dialog was created last. A dialog created earlier and still showing can no longer
     * be reached through this field.
     */
    private static Dialog dialog;

    /**
     * Current choice for createSelectAgentApply or createSelectPriceApply. It is seeded from
     * selectContent when the dialog is built, replaced by each option tap, and sent as the payload
     * on submit. Both methods share it, so it holds the value from whichever of them ran or was
     * tapped last.
     */
    private static String selectStr = "";

    // 确定取消
    public static void createWarningDialog(Context context, final String content, String okBtnContent, final Handler mHandler) {
        // Two-button confirmation that shows content, labels the confirm button with okBtnContent
        // and reports only the confirm tap. content is also the message payload, so a Handler that
        // shows several prompts can tell which one was confirmed.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_warning);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount 0.3 darkens the screen behind by 30 percent. Every builder in this class
        // repeats these settings. The dim applies only because FLAG_DIM_BEHIND is added after the
        // attributes are written.
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView contentView = (TextView) dialog.findViewById(R.id.content);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setText(okBtnContent);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);

        contentView.setText(content);


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sending. sendMessage only queues the message, so
                // mHandler handles DIALOG_HANDLE after this click returns, with the dialog already
                // closed.
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, content);
                mHandler.sendMessage(msg);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and sends nothing, so the caller gets no word of a
                // cancel.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Single-button notice. Its button sends MessageWhat.DIALOG_DISMISS, from MessageWhat rather
     * than MessageCode, with content as payload, so the caller learns when the notice is closed
     * through the button.
     */
    public static void createWarningDialogSimple(Context context, final String content, final Handler mHandler) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_warning_simple);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView contentView = (TextView) dialog.findViewById(R.id.content);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);

        contentView.setText(content);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageWhat.DIALOG_DISMISS, content);
                mHandler.sendMessage(msg);
            }
        });

        dialog.show();
    }

    /**
     * Bottom-anchored picker with up to three login methods. Each slot's icon is chosen from its
     * code: first takes QQ or WeChat, second takes SMS or Alipay, third takes Alipay or WeChat.
     * Any other code leaves that slot with its layout-default image.
     */
    public static void createLoginSwitchDialog(Context context,  final int first,final int second, final int third, final Handler mHandler) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_switch_login);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
        ImageView iv_first = (ImageView) dialog.findViewById(R.id.iv_first);
        ImageView iv_second = (ImageView) dialog.findViewById(R.id.iv_second);
        ImageView iv_third = (ImageView) dialog.findViewById(R.id.iv_third);

        // The code only picks the icon and is passed through unchanged on tap. For example, first
        // = MESSAGE_CODE_WECHAT_LOGIN shows the WeChat icon, and a tap sends what =
        // MESSAGE_CODE_WECHAT_LOGIN.
        if (first == MessageWhat.MESSAGE_CODE_QQ_LOGIN) {
            iv_first.setImageResource(R.drawable.login_btn_qq);
        } else if (first == MessageWhat.MESSAGE_CODE_WECHAT_LOGIN) {
            iv_first.setImageResource(R.drawable.login_btn_weixin);
        }

        if (second == MessageWhat.MESSAGE_CODE_SMS_LOGIN) {
            iv_second.setImageResource(R.drawable.login_btn_duanxin);
        } else if (second == MessageWhat.MESSAGE_CODE_ALIPAY_LOGIN) {
            iv_second.setImageResource(R.drawable.login_btn_zhifubao);
        }

        if (third == MessageWhat.MESSAGE_CODE_ALIPAY_LOGIN) {
            iv_third.setImageResource(R.drawable.login_btn_zhifubao);
        } else if (third == MessageWhat.MESSAGE_CODE_WECHAT_LOGIN) {
            iv_third.setImageResource(R.drawable.login_btn_weixin);
        }

        iv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The payload is an empty string. Handlers must switch on msg.what, which here is
                // the code the caller supplied rather than a shared dialog code.
                Message msg = mHandler.obtainMessage(first, "");
                mHandler.sendMessage(msg);
            }
        });

        iv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(second, "");
                mHandler.sendMessage(msg);
            }
        });

          iv_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(third, "");
                mHandler.sendMessage(msg);
            }
        });


        // tv_cancle is looked up as a plain View, so any view type in the layout works. It only
        // dismisses.
        View tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Two-option refund picker where type marks the current choice. "1" makes the first row red
     * and the second gray; "2" does the reverse. type must not be null because equals is called on
     * it, and any other value leaves both indicators at their layout defaults.
     */
    public static void createRefundTypeDialog(Context context, final Handler mHandler, String type, final int index) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_refund_type);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final ImageView cb_only_refund = (ImageView) dialog.findViewById(R.id.cb_only_refund);
        final ImageView cb_refund = (ImageView) dialog.findViewById(R.id.cb_refund);

        if (type.equals("1")) {
            cb_only_refund.setImageResource(R.drawable.bg_corner_red);
            cb_refund.setImageResource(R.drawable.bg_corner_gray);
        }

        if (type.equals("2")) {
            cb_refund.setImageResource(R.drawable.bg_corner_red);
            cb_only_refund.setImageResource(R.drawable.bg_corner_gray);
        }

        // Tapping a row sends DIALOG_HANDLE with that row's fixed code, "1" or "2". These are the
        // same values that type accepts, so a caller can pass the result back in as type next
        // time.
        dialog.findViewById(R.id.rl_only_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, "1");
                mHandler.sendMessage(msg);
            }
        });

        dialog.findViewById(R.id.rl_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, "2");
                mHandler.sendMessage(msg);

            }
        });


        View tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without a message.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Builds one row per reason in listcontent, in list order, each followed by a separator. A row
     * whose text equals selectContent is highlighted, and if several entries equal it, all of them
     * are. An empty list leaves only the cancel control, and a null entry fails at equals.
     */
    public static void createRefundReasonDialog(Context context, final Handler mHandler, List<String> listcontent, String selectContent) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_refund_reason);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout llAddReasonViews = (LinearLayout) dialog.findViewById(R.id.llAddReasonViews);
        // Clears any children the layout defines so that only the generated rows appear.
        llAddReasonViews.removeAllViews();

        for (int i = 0; i < listcontent.size(); i++) {
            // The final copy lets this row's listener capture its own reason. Tapping the row
            // sends that reason as the DIALOG_HANDLE payload.
            final String reasonStr = listcontent.get(i);
            // Inflating with a null parent ignores the root layout params from the item XML. The
            // LinearLayout then supplies its default params when the row is added.
            View view = LayoutInflater.from(context).inflate(R.layout.item_refund_reason_child, null);
            ImageView iv_isselect = view.findViewById(R.id.iv_isselect);
            TextView tv_reason = view.findViewById(R.id.tv_reason);
            tv_reason.setText(reasonStr);

            if (reasonStr.equals(selectContent)) {
                iv_isselect.setImageResource(R.drawable.bg_corner_red);
            } else {
                iv_isselect.setImageResource(R.drawable.bg_corner_gray);
            }

            llAddReasonViews.addView(view);
            // A separator follows every row, the last one included, so n reasons give 2 × n
            // children; three reasons give six views.
            llAddReasonViews.addView(LayoutInflater.from(context).inflate(R.layout.layout_line_view_white, null));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, reasonStr);
                    mHandler.sendMessage(msg);
                }
            });

        }

        View tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Photo-source chooser. The camera tap sends GOTO_CAMARA and the album tap sends GOTO_ALBUM,
     * both with empty payloads. Cancel also notifies, using MessageWhat.DIALOG_DISMISS.
     */
    public static void uploadPicDialog(Activity activity, final Handler mHandler) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_update_pic);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 显示/获取信息
        TextView camare = (TextView) dialog.findViewById(R.id.camare);
        TextView album = (TextView) dialog.findViewById(R.id.album);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);

        camare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.GOTO_CAMARA, "");
                mHandler.sendMessage(msg);
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.GOTO_ALBUM, "");
                mHandler.sendMessage(msg);
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike most cancel controls here, this one sends a message, so the caller can
                // react when the user backs out.
                Message msg = mHandler.obtainMessage(MessageWhat.DIALOG_DISMISS, "");
                mHandler.sendMessage(msg);
            }
        });

        dialog.show();
    }

    /**
     * Gender picker where the payload is the label itself, "男" or "女", both under DIALOG_HANDLE,
     * so the handler receives the label rather than a code. Cancel sends nothing.
     */
    public static void createSexDialog(Activity activity, final Handler mHandler) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_select_sex);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tv_mail = (TextView) dialog.findViewById(R.id.tv_mail);
        TextView tv_femail = (TextView) dialog.findViewById(R.id.tv_femail);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);

        tv_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, "男");
                mHandler.sendMessage(msg);
            }
        });

        tv_femail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, "女");
                mHandler.sendMessage(msg);
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Read-only intro text with a close icon. It sends no messages.
     */
    public static void createPeisongIntroDialog(Activity activity, String introStr) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_peisong_intro);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tv_intro = (TextView) dialog.findViewById(R.id.tv_intro);
        // translation turns line breaks into <br/> before Html.fromHtml, which treats raw newlines
        // as plain whitespace. introStr must not be null, and any markup in it is rendered.
        tv_intro.setText(Html.fromHtml(translation(introStr)));
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same flow as createPeisongIntroDialog but with the dialog_changjiachengnuo_intro layout,
     * which must also provide tv_intro and iv_close.
     */
    public static void createChangjiaChengnuoIntroDialog(Activity activity, String introStr) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_changjiachengnuo_intro);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tv_intro = (TextView) dialog.findViewById(R.id.tv_intro);
        tv_intro.setText(Html.fromHtml(translation(introStr)));
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Prepares plain text for Html.fromHtml. Carriage returns are removed first so that "\r\n"
     * becomes a single break, then each "\n" becomes "<br/>". For example, "a\r\nb\nc" becomes
     * "a\nb\nc" and then "a<br/>b<br/>c". Other characters, including < and &, pass through
     * unchanged.
     */
    private static String translation(String text) {
        text = text.replace("\r", "");
        text = text.replace("\n", "<br/>");

        return text;
    }




    /**
     * 提交审核成功
     */
    public static void createBusinessSubmitSuccess(Context context, final Handler mHandler) {
        // Success notice whose single done control dismisses the dialog and sends DIALOG_HANDLE
        // with an empty payload, so the caller can continue after the user acknowledges it.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_business_submit_success);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView done = (TextView) dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, "");
                mHandler.sendMessage(msg);
            }
        });

        dialog.show();
    }


    /**
     * 提交审核失败
     */
    public static void createBusinessSubmitFail(Context context, String reasonStr) {
        // Failure notice that shows reasonStr. It sends no messages.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_business_submit_fail);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView todo = (TextView) dialog.findViewById(R.id.todo);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);

        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText(reasonStr);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        todo.setVisibility(View.GONE);
        cancle.setVisibility(View.GONE);

        todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 分享
     */
    public static void createShareDialog(Activity activity, final Handler mHandler) {
        // Share sheet where each of the five targets sends its own MessageCode share constant with
        // an empty payload; the handler does the sharing itself. Cancel sends nothing.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_share);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 显示/获取分享信息
        dialog.findViewById(R.id.tv_share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_SHARE_WECHAT, "");
                mHandler.sendMessage(msg);
            }
        });
        dialog.findViewById(R.id.tv_share_qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_SHARE_QQ, "");
                mHandler.sendMessage(msg);
            }
        });
        dialog.findViewById(R.id.tv_share_wechat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE, "");
                mHandler.sendMessage(msg);
            }
        });
        dialog.findViewById(R.id.tv_share_qq_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE, "");
                mHandler.sendMessage(msg);
            }
        });
        dialog.findViewById(R.id.tv_share_copy_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_SHARE_COPY_URL, "");
                mHandler.sendMessage(msg);
            }
        });

        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 请选择代理申请
     */
    public static void createSelectAgentApply(Context context, String shopIconUrl, String shopName,
                                              final Handler mHandler, String selectContent, int HideBuyNow) {
        // selectContent sets the initial highlight, by matching one of the three fixed labels, and
        // is what tv_submit sends until a tap changes it. A null or any other value leaves all
        // three gray. Taps change the highlight and selectStr without dismissing.
        selectStr = selectContent;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_select_agent_apply);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final ImageView iv_qyagent = (ImageView) dialog.findViewById(R.id.iv_qyagent);
        final ImageView iv_dqagent = (ImageView) dialog.findViewById(R.id.iv_dqagent);
        final ImageView iv_xsagent = (ImageView) dialog.findViewById(R.id.iv_xsagent);

        ImageView iv_shop_icon = (ImageView) dialog.findViewById(R.id.iv_shop_icon);
        TextView tv_shop_name = (TextView) dialog.findViewById(R.id.tv_shop_name);

        GlideUtil.loadImage(context, shopIconUrl, iv_shop_icon);
        tv_shop_name.setText(shopName);

        // The constant sits on the left of equals, so a null selectContent gives false instead of
        // throwing. Each of the three checks is independent, so at most one matches.
        if ("区域代理商".equals(selectContent)) {
            iv_qyagent.setImageResource(R.drawable.bg_corner_red);
        } else {
            iv_qyagent.setImageResource(R.drawable.bg_corner_gray);
        }

        if ("地区代理商".equals(selectContent)) {
            iv_dqagent.setImageResource(R.drawable.bg_corner_red);
        } else {
            iv_dqagent.setImageResource(R.drawable.bg_corner_gray);
        }

        if ("县市代理商".equals(selectContent)) {
            iv_xsagent.setImageResource(R.drawable.bg_corner_red);
        } else {
            iv_xsagent.setImageResource(R.drawable.bg_corner_gray);
        }

        // The three option taps act as a hand-built radio group. Each tap sets selectStr to its
        // label, turns its own indicator red and the other two gray, and leaves the dialog open.
        // Adding an option means updating every listener.
        iv_qyagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStr = "区域代理商";
                iv_qyagent.setImageResource(R.drawable.bg_corner_red);
                iv_dqagent.setImageResource(R.drawable.bg_corner_gray);
                iv_xsagent.setImageResource(R.drawable.bg_corner_gray);
            }
        });

        iv_dqagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStr = "地区代理商";
                iv_dqagent.setImageResource(R.drawable.bg_corner_red);
                iv_qyagent.setImageResource(R.drawable.bg_corner_gray);
                iv_xsagent.setImageResource(R.drawable.bg_corner_gray);
            }
        });


        iv_xsagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStr = "县市代理商";
                iv_dqagent.setImageResource(R.drawable.bg_corner_gray);
                iv_qyagent.setImageResource(R.drawable.bg_corner_gray);
                iv_xsagent.setImageResource(R.drawable.bg_corner_red);
            }
        });

        dialog.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The highlighted option: the preselection or the last one tapped.
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, selectStr);
                mHandler.sendMessage(msg);
            }
        });

        // Buy-now is shown by default and hidden when HideBuyNow is positive, so 1 hides it while
        // 0 or -1 keeps it. Setting VISIBLE first makes the layout's own default irrelevant.
        dialog.findViewById(R.id.tv_buyNow).setVisibility(View.VISIBLE);
        if (HideBuyNow > 0) {
            dialog.findViewById(R.id.tv_buyNow).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.tv_buyNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends MESSAGE_CODE_BUY_NOW with an empty payload. Unlike tv_submit, it does not
                // include the current selection.
                dialog.dismiss();
                // 立即购买
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_BUY_NOW, "");
                mHandler.sendMessage(msg);
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses without a message, so the caller receives none of the selection
                // changes, although selectStr keeps the last tapped value.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 请选择价格申请
     */
    public static void createSelectPriceApply(Context context, String shopIconUrl, String shopName,
                                              final Handler mHandler, String selectContent,
                                              final String price1, final String price2, final String price3,
                                              int HideBuyNow) {
        // Works like createSelectAgentApply, but the choices are the caller's price1 to price3
        // strings, and the value sent is the chosen price string itself.
        selectStr = selectContent;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_select_price_apply);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final ImageView iv_price1 = (ImageView) dialog.findViewById(R.id.iv_price1);
        final ImageView iv_price2 = (ImageView) dialog.findViewById(R.id.iv_price2);
        final ImageView iv_price3 = (ImageView) dialog.findViewById(R.id.iv_price3);

        TextView tv_price1 = (TextView) dialog.findViewById(R.id.tv_price1);
        TextView tv_price2 = (TextView) dialog.findViewById(R.id.tv_price2);
        TextView tv_price3 = (TextView) dialog.findViewById(R.id.tv_price3);

        // The rows show the fixed labels "价格一", "价格二" and "价格三", not the price values; only the
        // payloads differ.
        tv_price1.setText("价格一");
        tv_price2.setText("价格二");
        tv_price3.setText("价格三");

        ImageView iv_shop_icon = (ImageView) dialog.findViewById(R.id.iv_shop_icon);
        TextView tv_shop_name = (TextView) dialog.findViewById(R.id.tv_shop_name);

        GlideUtil.loadImage(context, shopIconUrl, iv_shop_icon);
        tv_shop_name.setText(shopName);

        // Unlike in the agent dialog, equals is called on price1 to price3 here, so those must not
        // be null, while selectContent may be. If two prices are equal and match, both rows turn
        // red.
        if (price1.equals(selectContent)) {
            iv_price1.setImageResource(R.drawable.bg_corner_red);
        } else {
            iv_price1.setImageResource(R.drawable.bg_corner_gray);
        }

        if (price2.equals(selectContent)) {
            iv_price2.setImageResource(R.drawable.bg_corner_red);
        } else {
            iv_price2.setImageResource(R.drawable.bg_corner_gray);
        }

        if (price3.equals(selectContent)) {
            iv_price3.setImageResource(R.drawable.bg_corner_red);
        } else {
            iv_price3.setImageResource(R.drawable.bg_corner_gray);
        }

        iv_price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectStr takes the price value rather than the visible label, so tapping the
                // second row hands the handler price2's string.
                selectStr = price1;
                iv_price1.setImageResource(R.drawable.bg_corner_red);
                iv_price2.setImageResource(R.drawable.bg_corner_gray);
                iv_price3.setImageResource(R.drawable.bg_corner_gray);
            }
        });

        iv_price2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStr = price2;
                iv_price2.setImageResource(R.drawable.bg_corner_red);
                iv_price1.setImageResource(R.drawable.bg_corner_gray);
                iv_price3.setImageResource(R.drawable.bg_corner_gray);
            }
        });


        iv_price3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStr = price3;
                iv_price1.setImageResource(R.drawable.bg_corner_gray);
                iv_price2.setImageResource(R.drawable.bg_corner_gray);
                iv_price3.setImageResource(R.drawable.bg_corner_red);
            }
        });

        dialog.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The agent dialog's rule applies here too: an untouched dialog submits the
                // preselected price.
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, selectStr);
                mHandler.sendMessage(msg);
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same buy-now rule as the agent dialog: a positive HideBuyNow hides it.
        dialog.findViewById(R.id.tv_buyNow).setVisibility(View.VISIBLE);
        if (HideBuyNow > 0) {
            dialog.findViewById(R.id.tv_buyNow).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.tv_buyNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 立即购买
                Message msg = mHandler.obtainMessage(MessageCode.MESSAGE_CODE_BUY_NOW, "");
                mHandler.sendMessage(msg);
            }
        });

        dialog.show();
    }


    /**
     * 授权确认信息
     */
    public static void createWarningAgentConfirmDialog(Context context, String shopBarcode, String productName, final Handler mHandler) {
        // Confirmation for an authorization request. Confirm sends DIALOG_HANDLE with an empty
        // payload, and cancel sends nothing.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_select_agent_confirm);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView ok_btn = (TextView) dialog.findViewById(R.id.ok_btn);
        TextView cancel_btn = (TextView) dialog.findViewById(R.id.cancel_btn);

        // Builds the message from fixed text around the two values. Barcode "123" and product "X"
        // give "您正在申请条码号123商品的X权限确定后本店将在5分钟内联系您。". StringBuffer appends a null argument as the
        // text "null".
        StringBuffer sbContent = new StringBuffer();
        sbContent.append("您正在申请条码号");
        sbContent.append(shopBarcode);
        sbContent.append("商品的");
        sbContent.append(productName);
        sbContent.append("权限确定后本店将在5分钟内联系您。");
        tv_content.setText(sbContent.toString());

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, "");
                mHandler.sendMessage(msg);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 商家回复提问
     */
    public static void createQuestionAnswer(Context context, String question, final Handler mHandler) {
        // Reply box under a question that is shown as "问：" followed by the question.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_reply_question);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        TextView tvQuestion = (TextView) dialog.findViewById(R.id.tv_question);
        tvQuestion.setText("问：" + question);

        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reply, as StringUtil.isEmpty judges it, shows a toast and returns
                // before dismissing, so the dialog stays open for another try. Otherwise the typed
                // text becomes the DIALOG_HANDLE payload. The listener can capture context because
                // the parameter is never reassigned.
                if (StringUtil.isEmpty(etContent.getText().toString())) {
                    ToastUtil.showToastMsg(context, "请输入回复内容");
                    return;
                }
                dialog.dismiss();
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, etContent.getText().toString());
                mHandler.sendMessage(msg);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Privacy agreement prompt where both buttons dismiss first. Agree sends DIALOG_HANDLE
     * carrying the caller's protocolValue back unchanged. Disagree sends
     * MessageCode.DIALOG_DISMISS with an empty payload.
     */
    public static void createPrivateProtocol(Context context, String protocolValue, final Handler mHandler) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_private_protocol);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_agree = (TextView) dialog.findViewById(R.id.tv_agree);
        TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);

        // The body, including the tappable agreement title, is appended to tv_content here before
        // the buttons are wired.
        buildSpannableString(context, tvContent);

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 同意
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_HANDLE, protocolValue);
                mHandler.sendMessage(msg);
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 不同意
                Message msg = mHandler.obtainMessage(MessageCode.DIALOG_DISMISS, "");
                mHandler.sendMessage(msg);
            }
        });

        dialog.show();
    }

    /**
     * 拼接内容
     *
     * @param tvContent
     */
    private static void buildSpannableString(Context context, TextView tvContent) {
        // Appends to whatever tvContent already shows: first an intro sentence, then the bracketed
        // agreement title as a styled clickable span, then five numbered points. The order of the
        // appends sets the reading order.
        tvContent.append("亲爱的用户，欢迎您来到傲商，感谢您对我们的支持！为了更好地保护您的个人信息和隐私权利，依据最新的监管要求。我们制定并更新了傲商");

        // 设置格式
        SpannableString spannableString = new SpannableString("《用户服务协议与隐私政策》");
        // Underline, bold and opaque black (ARGB 0xff000000) cover the whole title, from index 0
        // to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff000000), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        // 点击效果
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens WebActivity with the extras "title" and "url", the url
                // being Constant.PROTOCOL, started from the context passed to the dialog.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户协议与隐私政策");
                intent.putExtra("url", Constant.PROTOCOL);
                context.startActivity(intent);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters inserted at either edge outside the link, so
        // only the bracketed title itself responds to taps.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff000000), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.append(spannableString);

        //实现点击事件的必要方法
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvContent.append("，特向您说明如下：\n" +
                "1、\u00a0 为向您提供相关服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息；\n" +
                "2、\u00a0 基于您的授权我们可能会收集和使用您的位置信息（为您提供附近的商品店铺及相关的信息和咨询）和设备信息（以保障您账号与交易安全）等相关的信息，您有权拒绝或取消授权；\n" +
                "3、\u00a0 我们会不断得改进安全措施保护您的信息安全；\n" +
                "4、\u00a0 未经您同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途；\n" +
                "5、\u00a0 您可以对上述信息进行访问、更正、删除，我们也提供账户注销的渠道。");
    }

    /**
     * Call prompt where tapping the content text itself, not a separate button, confirms. iv_close
     * dismisses without a message.
     */
    public static void createCallDialog(Context context, String content, final Handler mHandler) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_call_refund);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView contentView = dialog.findViewById(R.id.content);
        contentView.setText(content);

        contentView.setOnClickListener(v -> {
            dialog.dismiss();
            // obtainMessage(what) leaves obj null, unlike the other dialogs, which pass an empty
            // string. Handlers must not call methods on msg.obj for this case.
            mHandler.sendMessage(mHandler.obtainMessage(MessageCode.DIALOG_HANDLE));
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
}
