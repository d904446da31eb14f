package com.rensatec.wallet.flows;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.components.PinComponent;
import com.rensatec.wallet.ui.components.items.CardVerticalListItem.CardReversibleGalleryListItemViewHolder;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** The steps the card tests share: the card list's rows, opening a card, going back, PINs, dates. */
public final class CardSteps {

    private CardSteps() {
    }

    /** The ids of the cards on the card list's rows (a sticker's row: the sticker's). */
    public static List<String> rows(CardsActivity cards) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < cards.cardRecycler.getAdapter().getItemCount(); i++) {
            CardReversibleGalleryListItemViewHolder row = row(cards, i);
            if (row != null) {
                ids.add(id(row));
            }
        }
        return ids;
    }

    /** The row of that card on the card list, scrolled to. */
    public static CardReversibleGalleryListItemViewHolder row(CardsActivity cards, String cardId) {
        for (int i = 0; i < cards.cardRecycler.getAdapter().getItemCount(); i++) {
            CardReversibleGalleryListItemViewHolder row = row(cards, i);
            if (row != null && cardId.equals(id(row))) {
                return row;
            }
        }
        throw new AssertionError("no row of card " + cardId);
    }

    /** The id of a row's card, logged in or kept on the phone. */
    private static String id(CardReversibleGalleryListItemViewHolder row) {
        return row.cardProduct != null ? ((CardWallet) row.cardProduct).getProductId() : row.persistentProduct.getProductId();
    }

    private static CardReversibleGalleryListItemViewHolder row(CardsActivity cards, int position) {
        cards.cardRecycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = cards.cardRecycler.findViewHolderForAdapterPosition(position);
        return holder instanceof CardReversibleGalleryListItemViewHolder ? (CardReversibleGalleryListItemViewHolder) holder : null;
    }

    /**
     * Taps a row of the card list on top and follows to the details: the sticker of a sticker's
     * row, or the card itself (linked: the card shown with the sticker).
     */
    public static Activity openCard(Launcher launcher, String rowCardId, boolean linked) throws IOException {
        CardReversibleGalleryListItemViewHolder row = row((CardsActivity) launcher.current, rowCardId);
        (row.stickerLayout.isShown() && !linked ? row.stickerLayout : row.cardLayout).performClick();
        return launcher.follow();
    }

    /**
     * The customer pulls the card list down and lets go. The widget hands the pull on at the end
     * of its spinner's animation, which Robolectric does not draw: the step hands it on.
     */
    public static CardsActivity pullToRefresh(Launcher launcher, CardsActivity cards) throws Exception {
        row(cards, 0);
        long time = SystemClock.uptimeMillis();
        float x = cards.swipeRefresh.getWidth() / 2f;
        cards.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1500; y += 30) {
            cards.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        cards.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 1500, MotionEvent.ACTION_UP, x, 1500, 0));
        assertTrue("no refresh", cards.swipeRefresh.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(cards.swipeRefresh)).onRefresh();
        return (CardsActivity) launcher.follow();
    }

    /** The user presses the back key on the screen on top and follows the app. */
    public static Activity back(Launcher launcher) throws IOException {
        launcher.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return launcher.follow();
    }

    /** Types the digits into a PIN entry, one field each. */
    public static void typePin(PinComponent pin, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            pin.editTexts.get(i).setText(digits.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the field that opens a date picker and picks that day. */
    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The card of that id as the server holds it (the logged-in customer's). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> card(BackendServer server, String cardId) {
        for (Object card : (List<Object>) CardCreation.customer(server, LoggedInApp.USER).get("cards")) {
            if (cardId.equals(((Map<String, Object>) card).get("cardId"))) {
                return (Map<String, Object>) card;
            }
        }
        throw new AssertionError("no card " + cardId);
    }
}
