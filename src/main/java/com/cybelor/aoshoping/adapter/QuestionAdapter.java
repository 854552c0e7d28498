/*
 * Binds one question row with the asker name, browse and reply counts, and the question text.
 * Every answer is placed as a child row in an expandable layout. Tapping the bottom bar toggles
 * that layout, and the state listener keeps the arrow and tip text in step. Taps on the reply
 * count go to the adapter's owner as a child click.
 */
package com.cybelor.aoshoping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.QuestionBean;
import com.cybelor.aoshoping.view.expandlinearlayout.ExpandableLinearLayout;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder>{
    public QuestionAdapter(List<QuestionBean> data) {
        super(R.layout.item_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean item) {
        helper.setText(R.id.tv_kefu,item.getNickname());
        helper.setText(R.id.tv_liulan_count,item.getBrowse() + "人浏览");
        helper.setText(R.id.tv_huifu_count,item.getCount() + "人回复");
        helper.setText(R.id.tv_question,"问:"+ item.getContent());
        // These views are final because the anonymous listeners below capture them.
        final ExpandableLinearLayout ell_question = helper.getView(R.id.ell_question);

        final RelativeLayout rlBottom = helper.getView(R.id.rl_bottom);
        final TextView tv_tip  = helper.getView(R.id.tv_tip);
        final ImageView iv_arrow = helper.getView(R.id.iv_arrow);

        // The holder is reused, so answer rows from the previously bound question are cleared
        // before the new ones are added.
        ell_question.removeAllViews();
        // getAnswer() must be non-null. Each answer becomes one child row showing the answerer's
        // nickname and the content after "答：".
        for (int i = 0; i < item.getAnswer().size(); i++) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_question_child, null);
           TextView tv_child_question = contentView.findViewById(R.id.tv_child_question);
            tv_child_question.setText(item.getAnswer().get(i).getNickname());
           TextView tv_child_answer = contentView.findViewById(R.id.tv_child_answer);
            tv_child_answer.setText("答：" + item.getAnswer().get(i).getContent());
           ell_question.addItem(contentView);
        }
        // Shows the up arrow with "点击收起" when expanded, and the down arrow with "展开全部" when
        // collapsed.
        ell_question.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean expaned) {

                if (expaned) {
                    iv_arrow.setBackgroundResource(R.drawable.ic_arrow_up);
                    tv_tip.setText("点击收起");

                } else {
                    iv_arrow.setBackgroundResource(R.drawable.ic_arrow_down);
                    tv_tip.setText("展开全部");
                }

            }
        });

        // The bottom bar is the only toggle wired here for expanding or collapsing the answers.
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ell_question.toggle();
            }
        });


        ell_question.setOnItemClickListener(new ExpandableLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // The reply count id is passed to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_huifu_count);
    }
}
