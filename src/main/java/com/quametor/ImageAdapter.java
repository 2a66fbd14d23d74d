/*
 * Lists ImageItem images in a RecyclerView as single-choice cards, each with a radio button. A tap
 * stores the card's position in selected and rebinds every row, so bindHolder checks only that
 * card and shades it light gray while the rest turn dark gray. Callers read the choice through
 * getSelected.
 */
package com.quametor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.galaxyparallax.conste.R;

import java.util.List;

class ImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ImageItem> items;
    /**
     * -1 means nothing is picked yet; getSelected returns it unchanged.
     */
    private int selected = -1;

    ImageAdapter(Context context, List<ImageItem> imageItems) {
        this.context = context;
        this.items = imageItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids simply follow positions, so they are not tied to the items themselves.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast holds.
        bindHolder((ImageHolder) holder, position);
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View frameLayout;
        RadioButton radioButton;
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.card_frame_layout);
            radioButton = (RadioButton) itemView.findViewById(R.id.card_radio_button);
            imageView = (ImageView) itemView.findViewById(R.id.card_image_draw);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while an update is pending, which clears
            // the selection; the full refresh unchecks the previously chosen card.
            ImageAdapter.this.selected = getAdapterPosition();
            ImageAdapter.this.notifyDataSetChanged();
        }
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ImageHolder(inflater.inflate(R.layout.recyclerview_image_item, parent, false));
    }

    public void bindHolder(ImageHolder holder, int position) {
        holder.imageView.setImageResource(items.get(position).getImageRes());
        // The checked state is set from selected on every bind, because a recycled holder still
        // carries the previous row's state.
        holder.radioButton.setChecked(position == selected);
        if(holder.radioButton.isChecked()){
            holder.itemView.findViewById(R.id.card_linear_layout).setBackgroundColor(Color.LTGRAY);
        } else {
            holder.itemView.findViewById(R.id.card_linear_layout).setBackgroundColor(Color.DKGRAY);
        }
    }

    int getSelected() {
        return selected;
    }
}
