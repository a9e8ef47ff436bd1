/*
 * Shows the playlists held by a Channel, one card each with its title and default thumbnail,
 * reusing the item-list row layout and view ids. Size and rows are read from the Channel on every
 * call, so playlists appended to it appear once the adapter is notified. Binding the last row
 * while the channel still has a next-page token passes that row's position and the token to the
 * listener, which is how the following page gets requested.
 */
package com.dallato;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallato.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.squareup.picasso.Picasso;

/**
 * Rows of FragmentPlaylist: each playlist's title and thumbnail. Binding the last row asks the
 * listener for the next page while the channel has one.
 */
public class AdapterPlaylist extends RecyclerView.Adapter<AdapterPlaylist.ViewHolder> {

    private final Channel channel;
    private final FragmentPlaylist.LastItemReachedListener listener;

    public AdapterPlaylist(Channel channel, FragmentPlaylist.LastItemReachedListener listener) {
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_items_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Playlist playlist = channel.get(position);
        holder.txtTitle.setText(playlist.getSnippet().getTitle());
        Picasso.with(holder.itemView.getContext())
                .load(playlist.getSnippet().getThumbnails().getDefault().getUrl())
                .placeholder(R.drawable.placeholder)
                .into(holder.imgThumbnail);
        // This check runs on every bind of the last row, so binding it again before new rows
        // arrive calls the listener again with the same token. For example, with 5 playlists and
        // token "x", binding position 4 calls onLastItem(4, "x"). With a null token nothing is
        // asked.
        if (position == channel.size() - 1 && channel.getNextPageToken() != null) {
            listener.onLastItem(position, channel.getNextPageToken());
        }
    }

    @Override
    public int getItemCount() {
        return channel.size();
    }

    /**
     * The holder is static because it needs nothing from the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final ImageView imgThumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtName);
            imgThumbnail = itemView.findViewById(R.id.imgItem);
        }
    }
}
