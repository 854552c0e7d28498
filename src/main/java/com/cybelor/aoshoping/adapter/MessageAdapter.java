/*
 * Binds each chat EMMessage to an item_message row by showing the string from its
 * EMTextMessageBody. One layout is used for every message.
 */
package com.cybelor.aoshoping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

/**
 * The text messages of one chat.
 */
public class MessageAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {

    public MessageAdapter(List<EMMessage> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, EMMessage item) {
        holder.setText(R.id.tv_content, ((EMTextMessageBody) item.getBody()).getMessage());
    }
}
