/*
 * Binds a list of fleet boat thumbnails to RecyclerView cells, each showing a title,
 * HTML-formatted content and an image loaded with Glide. A second list of full boat records runs
 * parallel to the thumbnails: the entry at a position in one list belongs with the entry at the
 * same position in the other. Each bound holder keeps both entries along with the position. There
 * is a single view type, so every cell uses the cell_fleet_item layout.
 */
package com.belleria.utils;

import android.content.Context;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belleria.R;
import com.belleria.models.Reponses.FleetResponse;

import java.util.List;

public class FleetItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FLEET_ITEM_VIEW_TYPE = 0;
    private Context mContext;
    private List<FleetResponse.BoatThumb> items;
    private List<FleetResponse.Boat> itemDetails;

    /**
     * itemDetails must have at least as many entries as items, because the count comes from items
     * while binding reads both lists at the same position.
     */
    public FleetItemAdapter(Context context, List<FleetResponse.BoatThumb> items, List<FleetResponse.Boat> itemDetails) {
        this.mContext = context;
        this.items = items;
        this.itemDetails = itemDetails;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate cell_fleet_item against parent without attaching it, since
        // RecyclerView attaches the view itself.
        switch (viewType) {
            case FLEET_ITEM_VIEW_TYPE:
                View normalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_fleet_item, parent, false);

                return new FleetItemViewHolder(normalItemView);
            default:
                View defaultItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_fleet_item, parent, false);

                return new FleetItemViewHolder(defaultItemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case FLEET_ITEM_VIEW_TYPE:
                FleetItemViewHolder normalHolder = (FleetItemViewHolder) holder;

                FleetResponse.BoatThumb item = items.get(position);

                FleetResponse.Boat itemDetails = this.itemDetails.get(position);

                normalHolder.setItem(position, item, itemDetails);

                normalHolder.title.setText(item.getTitle());
                // The content string is passed through Utils.fromHtml, and the text view gets
                // CustomLinkMovementMethod, so touches in the description go to that movement
                // method.
                normalHolder.description.setText(Utils.fromHtml(item.getContent()));
                normalHolder.description.setMovementMethod(CustomLinkMovementMethod.getInstance());

                String mediaUrl = item.getImage();

                // Relative image paths are resolved against the base URL
                if(!Patterns.WEB_URL.matcher(mediaUrl).matches()) {
                    mediaUrl = mContext.getString(R.string.base_url) + mediaUrl;
                }

                Glide.with(mContext).load(mediaUrl).crossFade().into(normalHolder.image);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return FLEET_ITEM_VIEW_TYPE;
    }

    public class FleetItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FleetResponse.BoatThumb selectedItem;
        private FleetResponse.Boat selectedItemDetails;
        private int selectedPosition;
        private TextView title;
        private TextView description;
        private ImageView image;

        /**
         * The click listener and view lookups are set up once per holder, and setItem then
         * refreshes the bound data on every bind.
         */
        FleetItemViewHolder(View rootView) {
            super(rootView);

            rootView.setOnClickListener(this);

            title = rootView.findViewById(R.id.title);
            description = rootView.findViewById(R.id.description);
            image = rootView.findViewById(R.id.image);
        }

        public void setItem(int selectedPosition, FleetResponse.BoatThumb selectedItem, FleetResponse.Boat selectedItemDetails) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = selectedItem;
            this.selectedItemDetails = selectedItemDetails;
        }

        @Override
        public void onClick(View view) {

        }
    }
}
