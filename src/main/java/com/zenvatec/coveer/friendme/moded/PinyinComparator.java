package com.zenvatec.coveer.friendme.moded;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o2.getSortLetters().equals("#")) {
			// entries under "#" sort last and are equal to each other
			return o1.getSortLetters().equals("#") ? 0 : -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			// Plain String order and case-sensitive, so uppercase letters sort before lowercase
			// ones.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
