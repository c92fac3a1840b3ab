/*
 * Shows a list of EmojiItem objects in a RecyclerView, each cell with a name, a points text, a
 * send text and an animated GIF. The click handler is attached once per holder and looks up the
 * item by the holder's current adapter position, so it follows the item after the list shifts. A
 * tap passes the item's getUrlEmoji and getSendEmoji values to the listener.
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
import com.quanolix.net.models.EmojiItem;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    /**
     * Called with no null check, so it must be non-null whenever a cell can be tapped.
     */
    private OnEmojiClickListener listener;

    // Interface for click handling
    public interface OnEmojiClickListener {
        void onEmojiClick(String urlEmoji, String sendEmoji);
    }

    /**
     * Held by reference and read on every bind and click, so it must stay in step with what the
     * adapter was told about.
     */
    List<EmojiItem> emojis;

    // Constructor
    public EmojiAdapter(List<EmojiItem> emojis, OnEmojiClickListener listener) {
        this.emojis = emojis;
        this.listener = listener;
    }

    // ViewHolder class
    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView pointText;
        public TextView sendText;
        public ImageView image;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgview_sendgift);
            nameText = itemView.findViewById(R.id.txtview_sendgift);
            pointText = itemView.findViewById(R.id.txt_pointgift);
            sendText = itemView.findViewById(R.id.txt_sendgift);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back when the holder has no current adapter position, for
                    // example while its item is being removed; the tap is then ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        EmojiItem emoji = emojis.get(position);
                        // The callback gets getUrlEmoji, while the cell's image is loaded from
                        // getUrlGift.
                        listener.onEmojiClick(emoji.getUrlEmoji(), emoji.getSendEmoji());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
        EmojiItem emoji = emojis.get(position);

        holder.nameText.setText(emoji.getNamaEmoji());
        holder.pointText.setText(emoji.getPointEmoji());
        holder.sendText.setText(emoji.getSendEmoji());

        String imageUrl = emoji.getUrlGift();
        // When the URL is null no load is started, and the image of a recycled holder is cleared.
        if (imageUrl != null) {
            Glide.with(holder.itemView.getContext())
                    .asGif()
                    .load(imageUrl)
                    .into(holder.image);
        } else {
            Glide.with(holder.itemView.getContext()).clear(holder.image);
        }
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attach false so the parent's layout params apply and
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
        return new EmojiViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }
}
