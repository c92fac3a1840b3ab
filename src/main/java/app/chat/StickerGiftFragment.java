/*
 * Shows a four-column grid of paid stickers kept live from the Firebase node DataStickerVip and
 * lets the user send one to the target user in exchange for coins. onCreate reads the target id
 * and the signed-in user, then starts listening to that user's DataUsers record for the coin
 * balance, which is held as a decimal string. A tap checks the balance against the sticker's price
 * and sends an encoded direct message and a plain channel message through MainActivity's client.
 * It then deducts the price by writing a new balance string back to the user's record.
 */
package app.chat;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VipEmojiAdapter;
import models.ChatMessage;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.R;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.managers.Utils;
import com.quanolix.net.models.EmojiGift;
import com.quanolix.net.models.UserProfile2;

import dk.bearware.TextMsgType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerGiftFragment extends Fragment {

    private RecyclerView stickerList;
    private VipEmojiAdapter stickerAdapter;
    private DatabaseReference stickerRef;
    private ValueEventListener stickerListener;
    /**
     * Shared by reference with the adapter, so it is refilled in place on every snapshot.
     */
    private List<EmojiGift> stickers = new ArrayList<>();
    private int userId;
    private int fromUserId;
    ChatMessage pendingMessage;
    Bundle args = getArguments();
    private String currentUid;
    public FirebaseUser currentUser;
    /**
     * Decimal string taken from dataCoinGoldUser; it is null until the first balance snapshot
     * arrives, and while it is null sendSticker does nothing.
     */
    public String coinBalance;
    Context appContext = getContext();

    private void loadCoinBalance() {
        // Registers a persistent listener, so every later change to the user's record updates
        // coinBalance, including the write made by deductCoins.
        FirebaseDatabase.getInstance().getReference("DataUsers").child(currentUid)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // getValue on a missing node gives null, but u is used only after exists()
                        // confirms the node, so an absent record leaves coinBalance unchanged.
                        UserProfile2 u = snapshot.getValue(UserProfile2.class);
                        if (snapshot.exists()) {
                            coinBalance = u.getDataCoinGoldUser();
                            Log.d("ContentValues", "Saldo terbaru: " + coinBalance);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.d("ContentValues", "error point");
                    }
                });
    }

    private void deductCoins(long gift) {
        // Without a signed-in user there is no record to update, so nothing is deducted.
        if (currentUid == null) {
            Log.e("ContentValues", "currentId is null. Cannot proceed with giveOrDeductPoints.");
            return;
        }

        try {
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(currentUid);
            HashMap<String, Object> map = new HashMap<>();
            // The starting balance comes from the shared MainActivity.coinBalance, not from this
            // fragment's field. For example, a balance of "120" and a gift of 50 give 70, written
            // back as the string "70". A gift of 150 gives -30, so nothing is written.
            long currentCoins = Long.parseLong(MainActivity.coinBalance);
            long newCoins = currentCoins - gift;

            if (newCoins >= 0) {
                map.put("dataCoinGoldUser", String.valueOf(newCoins));
                // updateChildren changes only dataCoinGoldUser and keeps the other fields of the
                // user record.
                userRef.updateChildren(map);
                loadCoinBalance();
                // requireContext throws when the fragment is detached, so the success Toast is
                // shown only after the isAdded check.
                if (isAdded()) {
                    Toast.makeText(requireContext(), "Poin Anda Berkurang " + gift + " point.", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("ContentValues", "Fragment tidak terpasang, tidak dapat menampilkan Toast.");
                }
            } else {
                Toast.makeText(requireContext(), "Saldo tidak cukup, transaksi dibatalkan", Toast.LENGTH_SHORT).show();
                Log.e("ContentValues", "Saldo tidak cukup, transaksi dibatalkan.");
            }
        } catch (NumberFormatException e) {
            Log.e("ContentValues", "Error parsing points: " + e.getMessage());
        }
    }

    public static StickerGiftFragment newInstance(int nUserID) {
        StickerGiftFragment fragment = new StickerGiftFragment();
        Bundle args = new Bundle();
        args.putInt("nUserID", nUserID);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        stickerAdapter = new VipEmojiAdapter(stickers, new VipEmojiAdapter.OnVipEmojiClickListener() {
            @Override
            public void onVipEmojiClick(String url, String sticker, String price) {
                sendSticker(sticker, price);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getScrollIndicators();
        stickerList.setHorizontalScrollBarEnabled(false);
        stickerList.setAdapter(stickerAdapter);
    }

    public void sendSticker(String sticker, String price) {
        if (coinBalance != null) {
            // Both sides are parsed as whole numbers. For example, a balance of "40" against a
            // price of "50" goes to showInsufficientBalance and sends nothing.
            if(Long.parseLong(coinBalance) >= Long.parseLong(price)) {
                // args is read only when it is non-null; otherwise userId keeps the value onCreate
                // took from the arguments.
                if (args != null) {
                    userId = args.getInt("nUserID", 0);
                }
                if(MainActivity.joinedChannelId == MainActivity.currentChannel.nChannelID) {
                    fromUserId = MainActivity.client.getMyUserId();
                    // For example, target 7, sticker rose and price 50 give the plaintext
                    // 7rose#50. The message body is StikerVip: followed by the output of
                    // Utils.encrypt for that plaintext.
                    String plaintext = userId + sticker+"#"+price;
                    String generatedText = Utils.encrypt(plaintext);
                    pendingMessage = new ChatMessage();
                    pendingMessage.nMsgType = TextMsgType.MSGTYPE_USER;
                    pendingMessage.nChannelID = MainActivity.client.getMyChannelId();
                    pendingMessage.nFromUserID = MainActivity.client.getMyUserId();
                    pendingMessage.nToUserID = userId;
                    pendingMessage.szMessage = "StikerVip"+":"+generatedText;

                    // Coins are deducted only when this direct message returns a result above
                    // zero; the channel message below does not affect the charge.
                    if(MainActivity.client.sendTextMessage(pendingMessage) > 0) {
                        MainActivity.clientService.getUserTextMessages(userId).add(pendingMessage);
                        MainActivity.messageAdapter.notifyDataSetChanged();
                        deductCoins(Long.parseLong(price));
                    }
                }
                // Runs under the same channel condition as the block above, so one tap can send
                // two messages: the encoded direct one and this plain sticker#price one to the
                // channel. Both messages are added to the target user's local history.
                if (MainActivity.joinedChannelId == MainActivity.currentChannel.nChannelID) {
                    pendingMessage = new ChatMessage();
                    pendingMessage.nMsgType = TextMsgType.MSGTYPE_CHANNEL;
                    pendingMessage.nChannelID = MainActivity.client.getMyChannelId();
                    pendingMessage.nFromUserID = MainActivity.client.getMyUserId();
                    pendingMessage.nToUserID = userId;
                    pendingMessage.szMessage = sticker+"#"+price;

                    if (MainActivity.client.sendTextMessage(pendingMessage) > 0) {
                        MainActivity.clientService.getUserTextMessages(userId).add(pendingMessage);
                        MainActivity.messageAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                MainActivity.showInsufficientBalance(requireContext());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt("nUserID");
        }
        // currentUid stays null when nobody is signed in, and deductCoins then refuses to run.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser != null) {
            currentUid = currentUser.getUid();
        }
        // Loading starts in onCreate, before the view exists, so the balance can already be known
        // by the time the grid appears.
        loadCoinBalance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_listgift, container, false);
        stickerList = v.findViewById(R.id.list_viewemoji);
        stickerRef = FirebaseDatabase.getInstance().getReference().child("DataStickerVip");
        setupList();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before attaching because the listener's first callback delivers the full current
        // list.
        stickers.clear();
        stickerListener = stickerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Every snapshot holds the full list, so start from an empty one
                stickers.clear();
                for (DataSnapshot dataSS : snapshot.getChildren()) {
                    EmojiGift sticker = dataSS.getValue(EmojiGift.class);
                    stickers.add(sticker);
                }
                stickerAdapter.notifyDataSetChanged();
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
        // Detaches the listener added in onStart, so a restart does not register a second one.
        stickerRef.removeEventListener(stickerListener);
    }
}
