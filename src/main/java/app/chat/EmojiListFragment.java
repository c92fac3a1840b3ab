/*
 * Shows a four-column grid of emoji kept live from the Firebase node DataEmoji. On a tap, it sends
 * the chosen emoji as a channel text message through the client held in MainActivity. newInstance
 * stores the target user id under nUserID and onCreate reads it. onCreateView builds the grid, and
 * onStart and onStop attach and detach the database listener. The emojis list is the same instance
 * the adapter shows, so it is refilled in place and then notified.
 */
package app.chat;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EmojiAdapter;
import models.ChatMessage;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.R;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.models.EmojiItem;

import dk.bearware.TextMsgType;

import java.util.ArrayList;
import java.util.List;

public class EmojiListFragment extends Fragment {

    private RecyclerView emojiList;
    private EmojiAdapter emojiAdapter;
    private DatabaseReference emojiRef;
    private ValueEventListener emojiListener;
    /**
     * Shared with the adapter by reference; assigning a new list instead of clearing this one
     * would leave the grid showing the old items.
     */
    private List<EmojiItem> emojis = new ArrayList<>();
    private int userId;
    ChatMessage pendingMessage;
    Bundle args = getArguments();

    public static EmojiListFragment newInstance(int nUserID) {
        EmojiListFragment fragment = new EmojiListFragment();
        Bundle args = new Bundle();
        args.putInt("nUserID", nUserID);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        emojiAdapter = new EmojiAdapter(emojis, new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String url, String emoji) {
                sendEmoji(emoji);
            }
        });

        // Four columns scrolling vertically, not reversed; for example, twelve emoji fill three
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        emojiList.setLayoutManager(layoutManager);
        emojiList.getScrollIndicators();
        emojiList.setHorizontalScrollBarEnabled(false);
        emojiList.setAdapter(emojiAdapter);
    }

    public void sendEmoji(String emoji) {
        if (args != null) {
            userId = args.getInt("nUserID", 0);
        }
        // Sends only while the joined channel is the current channel; otherwise the tap does
        // nothing.
        if (MainActivity.joinedChannelId == MainActivity.currentChannel.nChannelID) {
            pendingMessage = new ChatMessage();
            pendingMessage.szMessage = emoji;
            pendingMessage.nMsgType = TextMsgType.MSGTYPE_CHANNEL;
            pendingMessage.nChannelID = MainActivity.client.getMyChannelId();
            pendingMessage.nFromUserID = MainActivity.client.getMyUserId();
            pendingMessage.nToUserID = userId;

            // A result above zero counts as sent. Only then is the message added to the target
            // user's local history and the message list refreshed, so a failed send leaves no
            // trace.
            if (MainActivity.client.sendTextMessage(pendingMessage) > 0) {
                MainActivity.clientService.getUserTextMessages(userId).add(pendingMessage);
                MainActivity.messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0 through getInt's default.
            userId = getArguments().getInt("nUserID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_listemoji, container, false);
        emojiList = v.findViewById(R.id.list_viewemoji);
        emojiRef = FirebaseDatabase.getInstance().getReference().child("DataEmoji");
        setupList();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before attaching because the new listener delivers the full current contents in
        // its first callback.
        emojis.clear();
        emojiListener = emojiRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Every snapshot holds the full list, so start from an empty one
                emojis.clear();
                for (DataSnapshot dataSS : snapshot.getChildren()) {
                    EmojiItem emojiItem = dataSS.getValue(EmojiItem.class);
                    emojis.add(emojiItem);
                }
                emojiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d(TAG, "onCancelled: " + error.getMessage());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the exact listener added in onStart, so each start and stop pair leaves no
        // listener behind and a restart does not fill the list twice.
        emojiRef.removeEventListener(emojiListener);
    }
}
