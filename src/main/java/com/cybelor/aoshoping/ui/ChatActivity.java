/*
 * Shows and sends text messages in a one-to-one Hyphenate chat. onCreate reads the contact id,
 * builds the toolbar, and hands the conversation's message list to MessageAdapter. The send button
 * then sends through the chat manager and refreshes the adapter over that same list object.
 */
package com.cybelor.aoshoping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.MessageAdapter;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * One-to-one chat with the contact in the "userId" extra; "nickname" is the title.
 */
public class ChatActivity extends Activity {

    /**
     * Set once in onCreate from the intent. Both the conversation lookup and every outgoing
     * message use it.
     */
    private String userId;
    private List<EMMessage> messages;
    private MessageAdapter adapter;
    private RecyclerView rv;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        new DefaultNavigation.DefaultBuilder(this, (ViewGroup) findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText(getIntent().getStringExtra("nickname"))
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create();
        // The conversation's own list: a sent message is stored there and so shows here.
        messages = EMClient.getInstance().chatManager()
                .getConversation(userId, EMConversation.EMConversationType.Chat, true).getAllMessages();
        // The adapter keeps the very list held in messages, so notifyDataSetChanged after a send
        // is enough for it to pick up the new message.
        adapter = new MessageAdapter(messages);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_content.getText().toString();
                // Empty or whitespace-only input sends nothing and leaves the field as it is.
                if (StringUtil.isBlank(text)) {
                    return;
                }
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
                // The field is cleared only after the message is handed to sendMessage, so the
                // text is not lost before sending.
                et_content.setText("");
                adapter.notifyDataSetChanged();
                // Scrolls to the last index: with 5 messages this gives position 4, the newest
                // one.
                rv.scrollToPosition(messages.size() - 1);
            }
        });
    }
}
