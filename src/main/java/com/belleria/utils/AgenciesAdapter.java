/*
 * Feeds a RecyclerView with agent entries, one row each, showing title, address and phone.
 * onCreateViewHolder inflates cell_agency_item into an AgenciesItemViewHolder, which looks up the
 * three text views once. onBindViewHolder then copies the entry at the bound position into those
 * views and records that position and entry on the holder. There is a single view type, so every
 * row goes through the same path.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.Reponses.AgentsResponse;

import java.util.List;

public class AgenciesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AgenciesAdapter";

    private static final int AGENCY_ITEM_VIEW_TYPE = 0;

    /**
     * Kept as passed in, not copied. It must not be null, since getItemCount reads its size.
     */
    private List<AgentsResponse> items;
    private Context mContext;


    public AgenciesAdapter(Context context, List<AgentsResponse> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return AGENCY_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_agency_item, parent, false);
        return new AgenciesItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true with the single view type. The cast below holds because onCreateViewHolder
        // only ever creates AgenciesItemViewHolder.
        if (getItemViewType(position) == AGENCY_ITEM_VIEW_TYPE) {
            AgenciesItemViewHolder agenciesItemViewHolder = (AgenciesItemViewHolder) holder;

            AgentsResponse item = items.get(position);
            // Holders are reused across positions, so the stored position and entry are refreshed
            // on every bind.
            agenciesItemViewHolder.setItem(position, item);

            agenciesItemViewHolder.agentTitle.setText(item.getTitle());
            agenciesItemViewHolder.agentAddress.setText(item.getAddress());
            agenciesItemViewHolder.agentPhone.setText(item.getPhone());
        }
    }

    public class AgenciesItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Private, but the enclosing adapter reads them directly, as Java allows for members of an
         * inner class.
         */
        private TextView agentTitle;
        private TextView agentAddress;
        private TextView agentPhone;

        private int selectedPosition;
        private AgentsResponse selectedItem;

        AgenciesItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            agentTitle = itemView.findViewById(R.id.agent_title);
            agentAddress = itemView.findViewById(R.id.agent_address);
            agentPhone = itemView.findViewById(R.id.agent_phone);
        }

        public void setItem(int position, AgentsResponse item) {
            this.selectedPosition = position;
            this.selectedItem = item;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
