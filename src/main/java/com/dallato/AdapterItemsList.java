/*
 * Binds a caller-owned list of item details to rows inflated from the given layout resource. Each
 * row shows the item's name and loads its image from the upload folder, with a placeholder shown
 * until the image arrives. The list is stored without copying, so the caller's later changes show
 * once the adapter is notified. A tap on a row hands that row's adapter position to the RefreshIf
 * callback.
 */
package com.dallato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallato.model.BeanItemsList;
import com.dallato.parsing.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of ItemsListFragment: each item's name and image. A tap is reported to the RefreshIf.
 */
public class AdapterItemsList extends RecyclerView.Adapter<AdapterItemsList.ViewHolder> {

    private final Context context;
    private final int rowLayout;
    private final ArrayList<BeanItemsList.Detail> listItems;
    private final RefreshIf refreshIf;

    /**
     * The type argument is neither stored nor read here.
     */
    public AdapterItemsList(Context context, int rowLayout, ArrayList<BeanItemsList.Detail> listItems, String type, RefreshIf refreshIf) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.listItems = listItems;
        this.refreshIf = refreshIf;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BeanItemsList.Detail item = listItems.get(position);
        holder.txtName.setText(item.name);
        // The item's image file name is appended to UPLOAD_URL. into() also cancels any earlier
        // request aimed at the same ImageView, so a recycled row never ends up with the previous
        // item's picture.
        Picasso.with(context).load(ApiClient.UPLOAD_URL + item.image).placeholder(R.drawable.placeholder).into(holder.imgItem);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * This is an inner class, not a static one, so the click listener can reach the adapter's
     * refreshIf.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final ImageView imgItem;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgItem = itemView.findViewById(R.id.imgItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION (-1) while the row is removed or its
                    // data change is still pending layout. That value is passed on unchanged.
                    refreshIf.onRefresh(getAdapterPosition());
                }
            });
        }
    }
}
