/*
 * Shows video items as cards in a RecyclerView, each with a title and a network-loaded thumbnail.
 * Tapping the thumbnail opens the Uplayer activity with that item's channel id and title.
 * onCreateViewHolder inflates the card, onBindViewHolder fills it from the list, and the click
 * listener reads the item again at the bound position.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dallerix.animalsoundsforkids.MyApplication;
import com.dallerix.animalsoundsforkids.R;
import com.dallerix.animalsoundsforkids.Uplayer;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
    private List<VideoItem> videos;
    Context context;
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, siteView;
        NetworkImageView thumbView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            siteView = itemView.findViewById(R.id.site);
            thumbView = itemView.findViewById(R.id.animalthumb);
        }

    }

    public VideoListAdapter(Context context, List<VideoItem> videos) {

        this.videos = videos;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }
    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        TextView nameView = holder.nameView;
        NetworkImageView thumbView = holder.thumbView;
        // setImageUrl needs a loader, so if the one read when the adapter was built was null, it
        // is fetched again here before use.
        if(imageLoader == null)
            imageLoader = MyApplication.getInstance().getImageLoader();
        Log.i("Morgan", videos.get(position).getTitle());
        nameView.setText(videos.get(position).getTitle());
        // The default icon is shown while the image loads or when no image is loaded for this
        // card.
        thumbView.setDefaultImageResId(R.drawable.icons);
        // An empty URL skips the network load, so the card keeps the default icon. The URL must be
        // non-null, since equals is called on it.
        if(!videos.get(position).getThumbnailUrl().equals(""))
            thumbView.setImageUrl(videos.get(position).getThumbnailUrl(), imageLoader);
        // The receiving activity gets the item under the extras keys channelid and title. Any
        // change to these keys must also be made where they are read.
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Uplayer.class);
                // Needed because the context may not be an Activity, and Android requires this
                // flag to start an activity from such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("channelid", videos.get(position).getChannelId());
                intent.putExtra("title", videos.get(position).getTitle());
                context.startActivity(intent);
            }
        });
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_cardslayout, viewGroup, false);
        return new VideoViewHolder(view);
    }
}
