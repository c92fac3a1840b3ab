/*
 * Shows a floating PTT control drawn over other apps as its own window, added in onCreate and
 * removed in onDestroy. The play button sends a package-limited kumpulan_perintah broadcast, which
 * PerintahReceiver handles, alternating between ptthidup and pttmati. StatusReceiver listens for
 * status broadcasts and redraws the button, speaker name, channel and avatar to match. Touching
 * the root container drags the window, and a tap-sized release reopens the expanded panel that the
 * close button hides.
 */
package com.quanolix.net.activities;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quanolix.net.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Overlay extends Service {
    /**
     * Assigned in onCreate and written by StatusReceiver through the class. Being static, each
     * newly created overlay overwrites them.
     */
    public static CircleImageView iconView;
    public static TextView nameView;
    public static TextView channelView;
    private View rootView;
    private WindowManager windowManager;
    private PerintahReceiver perintahReceiver;
    private StatusReceiver statusReceiver;
    private Button playButton;
    /**
     * Chooses the next command togglePtt sends: true sends ptthidup and flips to false, false
     * sends pttmati and flips back.
     */
    private boolean pttOn = true;

    @Override
    public IBinder onBind(Intent intent) {
        // The overlay is started, not bound; returning null refuses any binding.
        return null;
    }
    /**
     * Redraws the overlay from the isi extra. ptthidup shows PTT ON with the speaker's name,
     * channel and photo from the modulasi_ extras. pttmati shows PTT OFF and resets name and icon.
     * Any other value leaves the views unchanged.
     */
    protected class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String isi = intent.getStringExtra("isi");

            if (isi.equals("ptthidup")) {
                Overlay.this.playButton.setBackgroundResource(R.drawable.bg_ptton);
                Overlay.this.playButton.setText("PTT ON");
                Overlay.nameView.setText(intent.getStringExtra("modulasi_nama"));
                // Concatenating with an empty string turns a missing extra into the text "null"
                // rather than passing null to setText.
                Overlay.channelView.setText(""+intent.getStringExtra("modulasi_channel"));
                // Glide loads the photo URL into the round icon, showing a thumbnail at 10% size
                // first and the logo placeholder while loading.
                Glide.with(Overlay.this)
                        .load(intent.getStringExtra("modulasi_foto"))
                        .thumbnail(0.1F)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.logodvoice2)
                        .into(Overlay.iconView);

            }
            if (isi.equals("pttmati")) {

            Overlay.this.playButton.setBackgroundResource(R.drawable.bg_pttoff);
            Overlay.this.playButton.setText("PTT OFF");
            // Only the name is blanked; the channel text keeps its last value.
            Overlay.nameView.setText("  ");
            Overlay.iconView.setImageResource(R.drawable.logodvoice2);

            }


        }
    }

    /**
     * Only shows a toast; nothing is played here.
     */
    public void playNextSong(View view) {
        Toast.makeText(this, "Playing next song.", Toast.LENGTH_LONG).show();
    }

    public void playPreviousSong(View view) {
        Toast.makeText(this, "Playing previous song.", Toast.LENGTH_LONG).show();
    }

    /**
     * A service has no task of its own, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK. stopSelf then triggers onDestroy, which removes the floating window.
     */
    public void openMainActivity(View view) {
        Intent dialogIntent = new Intent(this, MainActivity.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);

        stopSelf();
    }

    /**
     * Does nothing while MainActivity.isPttLocked is set. Otherwise it sends the command picked by
     * pttOn as a kumpulan_perintah broadcast limited to this package by setPackage, then flips
     * pttOn. From the initial state, two taps send ptthidup and then pttmati.
     */
    public void togglePtt(View view) {

                if(!MainActivity.isPttLocked){
                    if(pttOn){
                        perintahReceiver = new PerintahReceiver();
                        Intent perintahIntent = new Intent("kumpulan_perintah").setPackage(getPackageName());
                        perintahIntent.putExtra("ptt", "ptthidup");
                        sendBroadcast(perintahIntent);

                        pttOn = false;
                    }else{
                        perintahReceiver = new PerintahReceiver();
                        Intent perintahIntent = new Intent("kumpulan_perintah").setPackage(getPackageName());
                        perintahIntent.putExtra("ptt", "pttmati");
                        sendBroadcast(perintahIntent);
                        pttOn = true;
                    }
                }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        statusReceiver = new StatusReceiver();
        // The filter matches the perintah, ptthidup and pttmati actions, but StatusReceiver reads
        // only the isi extra, never the action.
        IntentFilter intentfilter = new IntentFilter("perintah");
        intentfilter.addAction("ptthidup");
        intentfilter.addAction("pttmati");
        // The flag overload exists from API 33. RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, intentfilter);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // A null parent makes the inflated view the root of its own window, so its size and
        // position come from the WindowManager.LayoutParams below.
        rootView = inflater.inflate(R.layout.overlay, null);

        // TYPE_APPLICATION_OVERLAY is the overlay window type from API 26; older versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // With top-left gravity, x and y are plain pixel offsets from the screen corner, which the
        // drag handler adds to. The window starts 100 px down.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 100;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);

        final View expandedContainer = rootView.findViewById(R.id.expanded_container);
        nameView = rootView.findViewById(R.id.nama_mlyg);
        channelView = rootView.findViewById(R.id.namaCh_mlyg);
        iconView = rootView.findViewById(R.id.iconmelayang);

        playButton = rootView.findViewById(R.id.play_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a radio channel the button shows an error toast instead of toggling PTT.
                if(MainActivity.isRadioChannel){
                    Toast.makeText(Overlay.this, R.string.err_onCHRadio, Toast.LENGTH_LONG).show();
                }else{
                    togglePtt(v);
                }

            }
        });
        ImageView nextButton = rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextSong(v);
            }
        });
        ImageView prevButton = rootView.findViewById(R.id.prev_btn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPreviousSong(v);
            }
        });
        ImageView closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the expanded panel is hidden. The rest of the window can still be dragged
                // and tapped to bring the panel back.
                expandedContainer.setVisibility(View.GONE);
            }
        });
        ImageView openButton = rootView.findViewById(R.id.open_button);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity(v);
            }
        });

        // Drags the floating view; a short tap expands it again
        rootView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            // Window position and raw screen coordinates are captured on ACTION_DOWN. Each move
            // sets the position to start plus total finger offset, rather than adding step deltas,
            // so rounding does not accumulate.
            private int startX;
            private int startY;
            private float startRawX;
            private float startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        int deltaX = (int) (event.getRawX() - startRawX);
                        int deltaY = (int) (event.getRawY() - startRawY);

                        // Only small movements, in any direction, count as a tap. For example,
                        // releasing 5 px right and 3 px down from the start reopens the expanded panel.
                        if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                            expandedContainer.setVisibility(View.VISIBLE);
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because view-relative coordinates would
                        // shift as the window itself moves under the finger.
                        layoutParams.x = startX + (int) (event.getRawX() - startRawX);
                        layoutParams.y = startY + (int) (event.getRawY() - startRawY);

                        windowManager.updateViewLayout(rootView, layoutParams);
                        return true;
                }

                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, and removing the view keeps the
        // window from outliving the service.
        unregisterReceiver(statusReceiver);

        if (rootView != null) {
            windowManager.removeView(rootView);
        }
    }

}
