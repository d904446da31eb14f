/*
 * Shows wallet cards in a ViewPager, three per page, with a title and a page indicator, and keeps
 * track of one selected card. The inner adapter builds every item view once, in its constructor:
 * an optional no-recharge or prepaid entry, each listed card except the selected one, and an NFC
 * entry when an NfcAdapter is given. It then works out the page count by rounding up. Each item
 * sends its clicks back to this component, which moves the selection and passes the click on to
 * the outer listener. Page changes update the indicator and notify pageSelectedListener.
 * setCurrentItem does nothing until setAdapter has installed an adapter.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.wallet.ui.components.items.AccountGalleryListItem;
import com.rensatec.wallet.ui.components.items.CardGalleryListItem;

import java.util.ArrayList;

/**
 * Esto es un PAGER de Tarjetas, no es para vistas
 */
public class CardsViewPagerComponent extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	/**
	 * Drives all page arithmetic: item index = page * 3 + slot, each item's layout weight is 1/3,
	 * the page count rounds items / 3 up, and the offscreen limit is 3 - 2 = 1.
	 */
	public static final int NUMBER_OF_CARDS_PER_PAGE = 3;

	public ViewPager viewPager;
	public TextView titleView;
	public CustomPagerComponent pager;

	public String title = null;
	public int backgroundColor;

	public OnClickListener clickListener;
	/**
	 * At most one item is kept highlighted, because both onClick and setCurrentItem clear the
	 * previous one when they set a new one.
	 */
	public BaseComponent selectedItem = null;

	public onPageSelectedListener pageSelectedListener;

	public interface onPageSelectedListener
	{
		public void onPageSelectedGallery(int position);
	}

	public CardsViewPagerComponent(Context context)
	{
		super(context);
		initViews();
	}

	public CardsViewPagerComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Attribute index 1 is the title and index 0 the indicator background, which defaults to
		// color t. Both are read before initViews so that it can apply them. The context-only
		// constructor leaves title null and backgroundColor 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardsViewPagerComponent);
		CharSequence s = a.getString(1);
		title = s != null ? s.toString() : null;

		backgroundColor = a.getColor(0, getResources().getColor(R.color.t));

		a.recycle();
		initViews();
	}

	@Override public void onClick(View v)
	{
		// The previous selection is cleared first. A click from a view of another type therefore
		// leaves nothing selected, but the click is still forwarded.
		if (selectedItem != null)
		{
			selectedItem.setSelected(false);
			selectedItem = null;
		}

		if (v instanceof CardGalleryListItem)
		{
			selectedItem = (CardGalleryListItem) v;
			selectedItem.setSelected(true);
		}
		else if (v instanceof AccountGalleryListItem)
		{
			selectedItem = (AccountGalleryListItem) v;
			selectedItem.setSelected(true);
		}

		if (clickListener != null)
		{
			clickListener.onClick(v);
		}
	}

	/**
	 * Only stores the listener and never registers it on this layout, so it is called only when an
	 * item click is routed through onClick.
	 */
	@Override public void setOnClickListener(OnClickListener l)
	{
		clickListener = l;
	}

	public final void initViews()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.component_cards_viewpager, this, true);

		titleView = (TextView) findViewById(R.id.titleCardViewPager);

		if (title != null && !title.trim().equals(""))
		{
			titleView.setText(title);
		}

		viewPager = (ViewPager) findViewById(R.id.cardsViewPager);
		pager = (CustomPagerComponent) findViewById(R.id.pagerView);
		pager.setBackgroundColor(backgroundColor);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(NUMBER_OF_CARDS_PER_PAGE - 2);
		viewPager.setOnPageChangeListener(this);
	}

	public void hideTitle()
	{
		if (titleView != null)
		{
			titleView.setVisibility(View.GONE);
		}
	}

	public void showTitle()
	{
		if (titleView != null)
		{
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	public BaseComponent getCurrentItem()
	{
		return selectedItem;
	}

	public void setCurrentItem(final int i, final boolean enable)
	{
		// The cast means an adapter of any other PagerAdapter type throws ClassCastException here.
		CardViewPagerAdapter adapter = (CardViewPagerAdapter) viewPager.getAdapter();
		if (adapter != null)
		{
			ArrayList<BaseComponent> adapterItems = adapter.items;

			// An index past the item list skips selection but still moves the page.
			if (i < adapterItems.size())
			{
				final BaseComponent item = adapterItems.get(i);
				item.setSelected(true);

				// The new item is selected before the old one is cleared, so selecting the same
				// item again does not switch it off.
				if (selectedItem != null && !selectedItem.equals(item))
				{
					selectedItem.setSelected(false);
				}

				selectedItem = item;
				// Passing enable false leaves the selected item unclickable.
				selectedItem.setClickable(enable);
			}

			// Example: i = 5 gives 5 / 3 = page 1, which shows items 3 to 5.
			int pageNumber = i / NUMBER_OF_CARDS_PER_PAGE;
			viewPager.setCurrentItem(pageNumber);
			pager.setPage(viewPager.getCurrentItem(), viewPager.getAdapter().getCount());

		}
	}

	public void setAdapter(CardViewPagerAdapter adapter)
	{
		viewPager.setAdapter(adapter);
		// The indicator restarts at page 0 and is hidden for a single page. With no items,
		// pageCount is 0 and the indicator stays visible.
		pager.setPage(0, adapter.pageCount);

		if (adapter.pageCount == 1)
		{
			pager.setVisibility(GONE);
		}
		else
		{
			pager.setVisibility(VISIBLE);
		}
	}

	public class CardViewPagerAdapter extends PagerAdapter
	{
		/**
		 * Fixed in the constructor; items added later do not change it.
		 */
		public int pageCount;
		public ArrayList<BaseComponent> items = new ArrayList<BaseComponent>();

		/**
		 * isNoRecharge wins over isPrepaid. The selected card is left out of the list, and its
		 * balance, or null, is shown in the mode entry instead.
		 */
		public CardViewPagerAdapter(boolean isNoRecharge, boolean isPrepaid, CardWalletList cardList, NfcAdapter nfcAdapter,
				CardWallet selected)
		{
			if (isNoRecharge)
			{
				CardGalleryListItem noRechargeItem = new CardGalleryListItem(getContext());
				noRechargeItem.setNoRechargeComponent(selected != null ? selected.getAvailableBalance() : null);
				noRechargeItem.updateView();

				noRechargeItem.setOnClickListener(CardsViewPagerComponent.this);
				items.add(noRechargeItem);
			}
			else if (isPrepaid)
			{
				CardGalleryListItem prepaidItem = new CardGalleryListItem(getContext());
				prepaidItem.setPrepaidModeComponent(selected != null ? selected.getAvailableBalance() : null);
				prepaidItem.updateView();
				prepaidItem.setOnClickListener(CardsViewPagerComponent.this);
				items.add(prepaidItem);
			}

			if (cardList != null)
			{
				int n = cardList.getCount();
				for (int i = 0; i < n; i++)
				{
					CardWallet card = cardList.getCardAtPosition(i);

					// Skips null entries and any card equal to selected.
					if (card != null && !card.equals(selected))
					{
						CardGalleryListItem cardItem = new CardGalleryListItem(getContext());
						cardItem.setContent(card);
						cardItem.updateView();

						cardItem.setOnClickListener(CardsViewPagerComponent.this);
						items.add(cardItem);
					}
				}
			}

			if (nfcAdapter != null)
			{
				CardGalleryListItem nfcItem = new CardGalleryListItem(getContext());
				nfcItem.setNFCComponent(true);
				nfcItem.updateView();
				nfcItem.setOnClickListener(CardsViewPagerComponent.this);
				items.add(nfcItem);
			}

			// Ceiling division: 7 items give 7 / 3 = 2 with remainder 1, so 3 pages; 6 items give
			// exactly 2.
			int cardsNumber = items.size();
			int i = cardsNumber / NUMBER_OF_CARDS_PER_PAGE;
			if (cardsNumber % NUMBER_OF_CARDS_PER_PAGE != 0)
			{
				i++;
			}
			pageCount = i;
		}

		@Override public int getCount()
		{
			return pageCount;
		}

		@Override public void destroyItem(ViewGroup container, int position, Object object)
		{
			View v = (View) object;

			// Clears the drawable's callback before removal so the background keeps no reference
			// to the discarded page view.
			if (v.getBackground() != null)
			{
				v.getBackground().setCallback(null);
			}

			container.removeView(v);
		}

		@Override public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page object returned by instantiateItem is the page view itself.
			return arg0 == arg1;
		}

		@Override public void finishUpdate(ViewGroup arg0)
		{
		}

		/**
		 * No state is saved, so restoreState has nothing to restore.
		 */
		@Override public Parcelable saveState()
		{
			return null;
		}

		@Override public void startUpdate(ViewGroup arg0)
		{
		}

		@Override public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		/**
		 * Builds one horizontal row from items position*3 to position*3+2. The same item views are
		 * reused whenever a page is rebuilt, so each is detached from its old parent before being
		 * added.
		 */
		@Override public Object instantiateItem(ViewGroup collection, int position)
		{
			LinearLayout llContent = new LinearLayout(getContext());
			// One params object with weight 1/3 is shared by every item and blank on the page.
			LinearLayout.LayoutParams layoutParamsHor = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f / NUMBER_OF_CARDS_PER_PAGE);
			int itemsPerPage = 0;
			for (int i = 0; i < NUMBER_OF_CARDS_PER_PAGE; i++)
			{
				int itemIndex = position * NUMBER_OF_CARDS_PER_PAGE + i;

				if (itemIndex < items.size())
				{
					itemsPerPage++;

					BaseComponent nextItem = items.get(itemIndex);
					nextItem.setLayoutParams(layoutParamsHor);

					ViewGroup viewParent = (ViewGroup) nextItem.getParent();
					if (viewParent != null)
					{
						viewParent.removeView(nextItem);
					}

					llContent.addView(nextItem);
				}
			}

			// With several pages, blank frames fill the last partial page so its items keep the
			// same width. Example: 7 items, page 2 holds 1 item and 2 blanks.
			if (getCount() > 1)
			{
				for (int i = itemsPerPage; i < NUMBER_OF_CARDS_PER_PAGE; i++)
				{
					FrameLayout cardBlank = new FrameLayout(getContext());
					cardBlank.setLayoutParams(layoutParamsHor);
					llContent.addView(cardBlank);
				}
			}
			else
			{
				// On a single short page, equal blanks on both sides centre the items. Example: 2
				// items weigh 1/3 each and each blank weighs 1/3/2 = 1/6, for a total of 1.
				if (itemsPerPage < NUMBER_OF_CARDS_PER_PAGE)
				{
					LinearLayout.LayoutParams layoutParamsHorBlanks = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f / NUMBER_OF_CARDS_PER_PAGE / itemsPerPage);

					View cardBlankLeft = new View(getContext());
					llContent.addView(cardBlankLeft, 0, layoutParamsHorBlanks);

					View cardBlankRight = new View(getContext());
					llContent.addView(cardBlankRight, layoutParamsHorBlanks);
				}
			}

			collection.addView(llContent);

			return llContent;
		}
	}

	@Override public void onPageSelected(int position)
	{
		// Sets the same position again, then refreshes the indicator, then notifies the listener.
		viewPager.setCurrentItem(position);
		pager.setPage(viewPager.getCurrentItem(), viewPager.getAdapter().getCount());
		if (pageSelectedListener != null)
		{
			pageSelectedListener.onPageSelectedGallery(position);
		}
	}

	@Override public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override public void onPageScrollStateChanged(int arg0)
	{
	}

	public void setOnPageListener(onPageSelectedListener l)
	{
		pageSelectedListener = l;
	}
}
