/*
 * Shows a list of GiftItem objects in a RecyclerView, each cell with a name, a prefixed points
 * text and an image loaded by Glide. The click handler is set once per holder and finds the gift
 * by the holder's current adapter position, then passes the gift's URL, send value and points to
 * the listener.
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
import com.quanolix.net.models.GiftItem;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    /**
     * Called with no null check when a cell is tapped, so it must be non-null.
     */
    private OnGiftClickListener listener;

    // Interface for click handling
    public interface OnGiftClickListener {
        /**
         * Arguments are passed in this order: getUrlGift, getSendGift, getPointGift.
         */
        void onGiftClick(String urlGift, String sendGift, String pointGift);
    }

    /**
     * Held by reference; binds and clicks read it directly, so the adapter must be notified when
     * it changes.
     */
    List<GiftItem> gifts;

    public GiftAdapter(List<GiftItem> gifts, OnGiftClickListener listener) {
        this.gifts = gifts;
        this.listener = listener;
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView pointText;
        public ImageView image;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgview_sendgift);
            nameText = itemView.findViewById(R.id.txtview_sendgift);
            pointText = itemView.findViewById(R.id.txt_pointgift);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Skips taps on a holder that has no current adapter position, such as one
                    // whose item is being removed.
                    if (position != RecyclerView.NO_POSITION) {
                        GiftItem gift = gifts.get(position);
                        listener.onGiftClick(
                                gift.getUrlGift(),
                                gift.getSendGift(),
                                gift.getPointGift()
                        );
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftItem gift = gifts.get(position);

        holder.nameText.setText(gift.getNamaGift());

        String imageUrl = gift.getUrlGift();
        // The points text is the fixed escaped prefix followed by getPointGift.
        holder.pointText.setText("\ud83e\ude99"+gift.getPointGift());
        Glide.with(holder.itemView.getContext())
                .load(imageUrl)
                .into(holder.image);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, leaving attachment to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new GiftViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
