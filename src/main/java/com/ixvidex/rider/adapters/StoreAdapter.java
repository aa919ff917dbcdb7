/*
 * Binds a list of loyalty partners to item_store rows in a RecyclerView, showing each partner's
 * name and its discount followed by a percent sign. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its two text views once. onBindViewHolder fills those views from the list
 * entry at that position and sets a click listener that reports the entry and its position. The
 * adapter keeps a reference to the list it was given, so getItemCount follows that list's size.
 */
package com.ixvidex.rider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvidex.rider.client.R;
import com.ixvidex.rider.models.StoreModel;

import java.util.ArrayList;

/**
 * Lists the loyalty partners, each with its name and discount. A tap hands the partner and its
 * position to the listener.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    public interface OnProductSelectedListener {
        /**
         * position is the adapter row as decimal text, so the first row arrives as "0".
         */
        void onProductSelected(StoreModel product, String position);
    }

    private final Context mContext;
    private final ArrayList<StoreModel> mStores;
    private final OnProductSelectedListener mListener;

    public StoreAdapter(Context context, ArrayList<StoreModel> stores, OnProductSelectedListener listener) {
        mContext = context;
        mStores = stores;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StoreModel store = mStores.get(position);
        // The store and its row are captured when the holder is bound, so a click reports the
        // values from that holder's last bind.
        final String row = String.valueOf(position);
        holder.name.setText(store.getName());
        // A discount of 25 shows as "25%"; the long is concatenated as is, without any number
        // formatting.
        holder.discount.setText(store.getDiscount() + "%");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onProductSelected(store, row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStores.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView discount;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.storeName);
            discount = itemView.findViewById(R.id.storeDiscount);
        }
    }
}
