package app.room.details;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dravaro.ui.room.container.RoomDetailsContainerFragment;

import gg.veldafen.android.R;

/**
 * Listener for page changes in the room details ViewPager.
 * 
 * <p>Handles selection of header tabs based on the page index.
 */
public final class RoomDetailsPageChangeListener extends ViewPager2.OnPageChangeCallback {
    /** Reference to the RoomDetailsContainerFragment for handling tab selection. */
    public final RoomDetailsContainerFragment fragment;

    /**
     * Constructs a new listener for page changes in room details.
     * 
     * @param fragment The RoomDetailsContainerFragment associated with the ViewPager
     */
    public RoomDetailsPageChangeListener(RoomDetailsContainerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Selects the header tab matching the page index.
     * 
     * <p>Page 2 also resets {@code lastPosition} and hides the chat badge.
     * 
     * @param position The index of the page
     */
    @Override
    public final void onPageSelected(int position) {
        // Only positions 0 to 3 select a tab. Any other position changes nothing.
        switch (position) {
            case 0:
                fragment.selectHeaderTab(0);
                break;
            case 1:
                fragment.selectHeaderTab(1);
                break;
            case 2:
                // Only this page touches lastPosition and chat_badge. Pages 0, 1 and 3 leave both
                // as they were.
                fragment.lastPosition = 0;
                fragment.findCachedViewById(R.id.chat_badge).setVisibility(View.GONE);
                fragment.selectHeaderTab(2);
                break;
            case 3:
                fragment.selectHeaderTab(3);
                break;
        }
    }
}
