/*
 * Shows a list of EmojiGift objects in a RecyclerView, each cell with a name, a send text, a
 * prefixed points text and an image loaded by Glide. The click handler is set once per holder and
 * reads the item at the holder's current adapter position. A tap passes the item's gift URL, send
 * value and points to the listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanolix.net.R;
import com.quanolix.net.models.EmojiGift;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class VipEmojiAdapter extends RecyclerView.Adapter<VipEmojiAdapter.VipEmojiViewHolder> {
    /**
     * Called with no null check on a tap, so it must be non-null.
     */
    private OnVipEmojiClickListener listener;

    public interface OnVipEmojiClickListener {
        /**
         * Arguments are passed in this order: getUrlGift, getSendGift, getPointEmoji.
         */
        void onVipEmojiClick(String urlEmoji, String sendEmoji, String pointEmoji);
    }

    /**
     * Held by reference and read on each bind and click.
     */
    List<EmojiGift> vipEmojis;

    public VipEmojiAdapter(List<EmojiGift> vipEmojis, OnVipEmojiClickListener listener) {
        this.vipEmojis = vipEmojis;
        this.listener = listener;
    }

    public class VipEmojiViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView pointText;
        public TextView sendText;
        public ImageView image;

        public VipEmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgview_sendgift);
            // The row layout uses its own ids for the name and points views, so it needs
            // item_emojivip rather than the plain gift row.
            nameText = itemView.findViewById(R.id.txtview_namagift);
            sendText = itemView.findViewById(R.id.txt_sendgift);
            pointText = itemView.findViewById(R.id.txt_nominalgift);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A holder without a current adapter position, such as one being removed,
                    // ignores the tap.
                    if (position != RecyclerView.NO_POSITION) {
                        EmojiGift emoji = vipEmojis.get(position);
                        listener.onVipEmojiClick(
                                emoji.getUrlGift(),
                                emoji.getSendGift(),
                                emoji.getPointEmoji()
                        );

                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VipEmojiViewHolder holder, int position) {
        EmojiGift emoji = vipEmojis.get(position);

        holder.nameText.setText(emoji.getNamaEmoji());
        holder.sendText.setText(emoji.getSendGift());
        // The points text is the fixed escaped prefix followed by getPointEmoji.
        holder.pointText.setText("\ud83e\ude99"+emoji.getPointEmoji());

        String imageUrl = emoji.getUrlGift();

        Glide.with(holder.itemView.getContext())
                .load(imageUrl)

                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(holder.image);
    }

    @Override
    public VipEmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView adds it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emojivip, parent, false);
        return new VipEmojiViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return vipEmojis.size();
    }
}
