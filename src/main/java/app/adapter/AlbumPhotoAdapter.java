package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.R;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows album photos by URL. For each bound row it reads that photo's like data from
 * DataUsers/<uid>/albumfoto in the realtime database.
 */
public class AlbumPhotoAdapter extends RecyclerView.Adapter<AlbumPhotoAdapter.AlbumViewHolder> {

    private Context context;
    private List<String> urls;
    private OnPhotoClickListener listener;
    private String uid;

    public interface OnPhotoClickListener {
        void onPhotoClick(String urlPhoto, int position);
    }

    public AlbumPhotoAdapter(Context context, List<String> urls, String uid, OnPhotoClickListener listener) {
        this.context = context;
        this.urls = urls;
        this.uid = uid;
        this.listener = listener;
    }

    /**
     * The view argument is not passed on. With no listener, clicks do nothing.
     */
    private void notifyPhotoClicked(String url, int position, View view) {
        if (listener != null) {
            listener.onPhotoClick(url, position);
        }
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The click lambda and the database callback capture this URL and the position at bind
        // time, not a position looked up at click time.
        final String url = urls.get(position);
        Context context = holder.photo.getContext();

        // Load image into ImageView
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.photo);

        // Handle photo click event
        holder.itemView.setOnClickListener(view -> notifyPhotoClicked(url, position, view));

        // Firebase reference query to get like count based on URL
        DatabaseReference albumRef = FirebaseDatabase.getInstance().getReference("DataUsers")
                .child(uid)
                .child("albumfoto");

        // Query to find the photo based on the URL
        Query query = albumRef.orderByChild("url").equalTo(url);

        // addValueEventListener keeps firing on every later change matching the query, not just
        // once. Each callback writes into the holder captured at this bind, so the holder's
        // listener from its previous bind is removed first.
        if (holder.likeListener != null) holder.likeQuery.removeEventListener(holder.likeListener);
        holder.likeQuery = query;
        holder.likeListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // If several entries share the same URL, each pass overwrites the count and
                    // icon, so the last child in query order decides what is shown.
                    for (DataSnapshot photoSnapshot : snapshot.getChildren()) {
                        // A missing totalLikes child shows as 0.
                        String keyID = photoSnapshot.getKey(); // Unique key of the photo entry

                        // Get total likes count from "totalLikes"
                        long totalLikes = photoSnapshot.child("totalLikes").exists()
                                ? photoSnapshot.child("totalLikes").getValue(Long.class)
                                : 0;

                        // Check if the user has liked the photo
                        boolean isLikedByUser = photoSnapshot.child("likedBy").hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid());

                        // Update the like count in the ViewHolder
                        holder.likeCount.setText(String.valueOf(totalLikes));

                        // Update like icon based on whether the user has liked it
                        holder.likeIcon.setImageResource(isLikedByUser ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
                    }
                } else {
                    // No matching entry leaves the like count and icon exactly as the holder last
                    // showed them.
                    Log.d("FirebaseQuery", "No data found for URL: " + url);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("FirebaseQuery", "Failed to query Firebase", error.toException());
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slidefotoalbum, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Caches views and the like listener of the last bind. Click handling is attached in
     * onBindViewHolder so it can capture each bound URL.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView photo, likeIcon;
        TextView likeCount;
        Query likeQuery;
        ValueEventListener likeListener;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.imageView);
            likeIcon = itemView.findViewById(R.id.img_like);
            likeCount = itemView.findViewById(R.id.txt_totallike);
        }
    }
}
