package die.retry.getmeoutofelohell;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import GUI.CurrentSummoner;
import GUI.NextSummoner;
import GUI.NoPlayersAvailable;
import GUI.ProfileShower;
import GUI.SendNotification;
import GUI.noLongerConnected;

/**
 * The six pages of Swipe. notifyDataSetChanged() builds every page again, so that a page shows
 * the player or profile that Swipe holds at that time.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// The positions are fixed. The tests expect 0 for nobody available, 2 for the shown
		// player, 3 to invite, 4 for a sender's profile and 5 for one who left.
		switch (i) {
		case 0:
			return new NoPlayersAvailable();
		case 1:
			return new NextSummoner();
		case 2:
			return new CurrentSummoner();
		case 3:
			return new SendNotification();
		case 4:
			return new ProfileShower();
		// Covers position 5, and any other index.
		default:
			return new noLongerConnected();
		}
	}

	@Override
	public int getCount() {
		// Must stay in step with getItem: positions 0 to 5.
		return 6;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as gone, so notifyDataSetChanged rebuilds all of them instead of
		// keeping old fragments.
		return POSITION_NONE;
	}
}
