/*
 * Provides a catalogue card view and its RecyclerView holder. The view inflates
 * card_item_catalogue into itself. The nested holder looks up the card, image, title and
 * description views once, and forwards clicks on the card to a CatalogueCardItemInterface together
 * with itself. Callers set the listener, texts, cover and position on the holder, and the listener
 * can read them back through getPositionItem and getCardImageView.
 */
package com.rensatec.wallet.ui.components.carditems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;

public class CatalogueCardItem extends LinearLayout {

    public CatalogueCardItem(Context context) {
        super(context);
        init();
    }

    public CatalogueCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * The inflated layout is attached directly to this LinearLayout, so its views become children
     * of this item.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_item_catalogue, this, true);
    }

    public static class CreateCatalogueViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        public CatalogueCardItemInterface listener;
        public CardView cardContentView;
        public ImageView cardImageView;
        public TextView titleView; //titleTextView
        public TextView descriptionView; //descriptionTextView
        /**
         * Not taken from the adapter position; it holds whatever was last passed to
         * setPositionItem, starting at 0.
         */
        public int positionItem;

        public CreateCatalogueViewHolder(View itemView) {
            super(itemView);
            if(itemView != null){
                cardContentView = itemView.findViewById(R.id.cardContentView);
                cardImageView = itemView.findViewById(R.id.cardImageView);
                titleView = itemView.findViewById(R.id.titleTextView);
                descriptionView = itemView.findViewById(R.id.descriptionTextView);

                // Only cardContentView gets this holder as its click listener.
                cardContentView.setOnClickListener(this);
            }
        }

        public ImageView getCardImageView() {
            return cardImageView;
        }

        public int getPositionItem() {
            return positionItem;
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener is set, and the view check keeps any other
            // source from triggering the callback.
            if (listener != null && view == cardContentView) {
                listener.onItemClick(this);
            }
        }

        /**
         * A null url leaves whatever image the view already shows, which matters when the holder
         * is reused for another item.
         */
        public void setCoverUrl(String url){
            if(url != null){
                WalletApplication.getInstance().getToolBox()
                        .getImageLoader().loadImageUrl(url, cardImageView);
            }
        }

        public void setDescriptionText(String description){
            if(descriptionView != null){
                descriptionView.setText(description);
            }
        }

        public void setListenerCatalogue(CatalogueCardItemInterface listener) {
            this.listener = listener;
        }

        public void setPositionItem(int positionItem) {
            this.positionItem = positionItem;
        }

        public void setTitleText(String title){
            if(titleView != null){
                titleView.setText(title);
            }
        }
    }

    /**
     * Receives the whole holder, so the handler can read its stored position and image view.
     */
    public interface CatalogueCardItemInterface {
        public void onItemClick(CreateCatalogueViewHolder holder);
    }
}
