/*
 * Lists the chat conversations the chat SDK holds on the device and opens ChatActivity for the
 * tapped one. The list object is created once together with the adapter and is only refilled in
 * place by refresh. refresh runs on every resume and whenever the fragment is shown again after
 * being hidden. A click reads the conversation at the tapped position from that same list, so the
 * rows shown and the entries the handler reads stay aligned.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.ConversationAdapter;
import com.cybelor.aoshoping.base.BaseMainFragment;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the chat conversations kept on the device; a tap opens the chat with that contact.
 */
public class ConversationListFragment extends BaseMainFragment {

    /**
     * Never reassigned: the adapter was built with this list, and refresh clears and refills it.
     */
    private List<EMConversation> mData = new ArrayList<>();
    private ConversationAdapter adapter = new ConversationAdapter(mData);

    public static ConversationListFragment newInstance() {
        return new ConversationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier pass is detached from its old parent before a new one is
        // inflated into the shared view field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_conversation_list, container, false);
        initToolbar(view);
        initView(view);
        return view;
    }

    private void initToolbar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white)
                .setCenterText("消息");
        builder.create();
    }

    private void initView(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Shown by the adapter whenever the list holds no conversations.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_empty, null));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The conversation id is passed to ChatActivity as the contact's user id, together
                // with the nickname the adapter gives for it.
                String userId = mData.get(position).conversationId();
                Intent intent = new Intent(_mActivity, ChatActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("nickname", adapter.getNickname(userId));
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        mData.clear();
        mData.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not resume it, so refreshing here as well as in
        // onResume keeps the list current when the user switches back.
        if (!hidden) {
            refresh();
        }
    }
}
