/*
 * Binds each chat conversation to a row: name and avatar come from the contact list in DBManager,
 * keyed by conversationId, and the text comes from the last message. getNickname is public so
 * other code can resolve a display name the same way, falling back to the raw id.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.db.DBManager;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * Chat conversations: the contact's avatar and name from the contact store, and the last message.
 */
public class ConversationAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

    public ConversationAdapter(List<EMConversation> data) {
        super(R.layout.item_conversation, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, EMConversation item) {
        // The contact list is looked up on every bind; user is null when the conversation id has
        // no stored contact.
        EaseUser user = DBManager.getInstance(mContext).getContactList().get(item.conversationId());
        holder.setText(R.id.tv_name, getNickname(item.conversationId()));
        // A missing contact passes an empty string to GlideUtil rather than null.
        GlideUtil.loadImage(mContext, user == null ? "" : user.getAvatar(), (ImageView) holder.getView(R.id.iv_avatar));
        EMMessage last = item.getLastMessage();
        // A conversation with no last message shows an empty line.
        holder.setText(R.id.tv_message, last == null ? "" : ((EMTextMessageBody) last.getBody()).getMessage());
    }

    /** The contact's nickname, or its id when the store has none. */
    public String getNickname(String id) {
        EaseUser user = DBManager.getInstance(mContext).getContactList().get(id);
        // Example: for id u1 with no stored contact, or with an empty nickname, the row shows u1.
        return user == null || StringUtil.isEmpty(user.getNickname()) ? id : user.getNickname();
    }
}
