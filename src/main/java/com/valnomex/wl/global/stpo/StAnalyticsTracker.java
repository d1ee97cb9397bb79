/*
 * Measures how long a magazine, each page and each article are read, and reports the totals as
 * Google Analytics events and timings when the magazine is closed. The expected order is create,
 * resume, then page updates and pause/resume pairs, then destroy. Resume starts three millisecond
 * clocks; pause and page changes fold elapsed time into running totals; page changes file those
 * totals per page and per article; destroy flushes the rest and sends each total of at least one
 * second. A page without its own title belongs to the nearest earlier article start.
 */
package com.valnomex.wl.global.stpo;

import static com.valnomex.wl.global.StLog.assertLog;

import android.util.SparseArray;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.wl.global.stpo.StGoogleAnalytics.TrackerName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StAnalyticsTracker {

	/**
	 * Set by trackCreateMagazine and never cleared here, so the header-tap label changes only
	 * once.
	 */
	private boolean mHaveOpenedAMagazine;

	private String mMagazineTitle;

	/**
	 * Clock start times in epoch milliseconds; 0 means the clock is stopped and nothing is added
	 * for it.
	 */
	private long mMagazineTimestamp;
	private long mPageTimestamp;
	private long mArticleTimestamp;

	/**
	 * Milliseconds gathered since the last filing; magazine time grows only when
	 * trackPauseMagazine stops its clock.
	 */
	private long mTimeSpentReadingMagazine;
	private long mTimeSpentReadingPage;
	private long mTimeSpentReadingArticle;

	private int mPageNumber;
	private String mCurrentArticle;
	private String mPreviousArticle;

	/**
	 * Article title to total milliseconds, page number to total milliseconds, and start page to
	 * article title. The two timing maps are created lazily and dropped after each destroy.
	 */
	private HashMap mArticleTimingMap;
	private SparseArray mPageTimingMap;
	private SparseArray mArticleTitles;
	
	private Date mMagazineTimeStarted;

	public StAnalyticsTracker() {
		mHaveOpenedAMagazine = false;
		mPageNumber = -1;
		mArticleTitles = null;
	}

	public void setMagazineTitle(String magazineTitle) {
		assertLog("Set magazine title: " + magazineTitle);
		mMagazineTitle = magazineTitle;
	}

	public void setPageNumber(int number) {
		assertLog("Set page number: " + number);
		mPageNumber = number;
		// Current and previous article are set alike, so the next trackUpdatePage sees a change
		// only if the new page belongs to another article. No time is recorded here.
		mCurrentArticle = getArticleTitle(mPageNumber);
		mPreviousArticle = mCurrentArticle;
		assertLog("Current Article: " + mCurrentArticle);
	}

	public void setArticleTitleList(ArrayList titleList) {
		if (titleList != null) {
			assertLog("Set Article List: "+titleList.size());
			mArticleTitles = new SparseArray();
			for (PojoTextModeArticle article : (ArrayList<PojoTextModeArticle>) titleList) {
				mArticleTitles.put(article.getPage(), article.getTitle());
				
				assertLog(article.getPage()+" : "+article.getTitle());
			}

			// A page set before the list arrived gets its article resolved now.
			if (mPageNumber != -1){
				mCurrentArticle = getArticleTitle(mPageNumber);
				mPreviousArticle = mCurrentArticle;
				assertLog("Current Article: " + mCurrentArticle);
			}
		} else {
			assertLog("Set Article List: null");
			mArticleTitles = null;
		}
	}

	public synchronized void trackCreateMagazine() {
		
		assertLog("Start reading.");
		
		mHaveOpenedAMagazine = true;

		// Only the clocks and totals are reset; the timing maps and page number carry over, and
		// nothing is counted until trackResumeMagazine starts the clocks.
		mMagazineTimeStarted = new Date();

		mTimeSpentReadingMagazine = 0;
		mMagazineTimestamp = 0;

		mTimeSpentReadingPage = 0;
		mPageTimestamp = 0;

		mTimeSpentReadingArticle = 0;
		mArticleTimestamp = 0;
	}

	public synchronized void trackDestroyMagazine() {
		
		assertLog("Stop reading.");

		final Tracker tracker = Ton.stGA().getTracker(
				TrackerName.GLOBAL_TRACKER);
		if (tracker != null) {
			// We only want to track the following if we actually have a
			// magazine title
			// (because otherwise, we have no indication of what we're actually
			// tracking.
			if (mMagazineTitle != null && !mMagazineTitle.equals("")) {
				tracker.send(new HitBuilders.EventBuilder("Magazine Opened",
						"Name").setLabel(mMagazineTitle).build());

				if (mTimeSpentReadingMagazine >= 1000) {
					tracker.send(new HitBuilders.TimingBuilder(
							"Magazine Time", mMagazineTitle,
							mTimeSpentReadingMagazine).build());
				}

				// The current page's running clock is folded in but the article's is not, so the
				// current article gets only time already added by a pause or a page change.
				updatePageTimestamp();
				if(mPageTimingMap == null) mPageTimingMap = new SparseArray();
				
				if (mPageNumber != -1){
					// Example: page 3 read earlier for 4000 ms plus 2500 ms now gives one timing
					// of 6500 ms labelled "3".
					mPageTimingMap.put(mPageNumber, (long) mPageTimingMap.get(mPageNumber, 0L) + mTimeSpentReadingPage);
				}
				
				for(int i = 0; i < mPageTimingMap.size(); i++){
					// Totals under one second are not sent, nor is time filed under page -1, which
					// comes from page changes made before any page number was set.
					if (mPageTimingMap.keyAt(i) != -1 && (long)mPageTimingMap.valueAt(i) >= 1000) {
						tracker.send(new HitBuilders.TimingBuilder("Page Time",
								mMagazineTitle, (long)mPageTimingMap.valueAt(i)).setLabel(String.valueOf(mPageTimingMap.keyAt(i))).build());
					}
				}
				
				mPageNumber = -1;
				mPageTimingMap.clear();
				mPageTimingMap = null;
				
				if(mArticleTimingMap == null) mArticleTimingMap = new HashMap();
				
				if(mCurrentArticle != null && !mCurrentArticle.equals("")) {
					assertLog("Put article in map!");
					mArticleTimingMap.put(mCurrentArticle, (mArticleTimingMap.containsKey(mCurrentArticle) ? (long) mArticleTimingMap.get(mCurrentArticle) : 0L) + mTimeSpentReadingArticle);
				}
				
				Iterator<Map.Entry> it = mArticleTimingMap.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry pairs = (Map.Entry)it.next();
					// Null or empty titles, which arise for pages before the first article start,
					// are dropped along with totals under one second; the iterator empties the map
					// as it goes.
					if ((long)pairs.getValue() >= 1000 && pairs.getKey() != null && !((String)pairs.getKey()).equals("")) {
						tracker.send(new HitBuilders.TimingBuilder("Article Time",
								mMagazineTitle, (long)pairs.getValue()).setLabel((String)pairs.getKey()).build());
					}
					
					it.remove();
				}
				
				mCurrentArticle = null;
				mArticleTimingMap.clear();
				mArticleTimingMap = null;
			}
			
			// Day, time and date of opening are sent even without a title. The start date is not
			// cleared, so a later destroy without a new create sends the same values again.
			if(mMagazineTimeStarted != null){
				Calendar cal = Calendar.getInstance();
				cal.setTime(mMagazineTimeStarted);
				String day = dayOfTheWeek(cal.get(Calendar.DAY_OF_WEEK));
				if(!day.equals("")) {
					tracker.send(new HitBuilders.EventBuilder("Magazine Opened","Day").setLabel(day).build());
				} else {
					assertLog("StAnalyticsTracker", "Day == null!");
				}
				
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				String time = formatter.format(mMagazineTimeStarted);
				
				tracker.send(new HitBuilders.EventBuilder("Magazine Opened","Time").setLabel(time).build());
				formatter = new SimpleDateFormat("MM/dd");
                String date = formatter.format(mMagazineTimeStarted);
                
                tracker.send(new HitBuilders.EventBuilder("Magazine Opened","Date").setLabel(date).build());
			}
		}

	}

	public void trackHeaderClick() {
		
        final Tracker tracker = Ton.stGA().getTracker(TrackerName.GLOBAL_TRACKER);
        if (tracker != null) {
        	// The label only tells whether trackCreateMagazine has ever run on this tracker.
        	if(mHaveOpenedAMagazine) {
        		tracker.send(new HitBuilders.EventBuilder("Header Tapped", "Tapped").setLabel("Tapped after reading a magazine.").build());
        	} else {
        		tracker.send(new HitBuilders.EventBuilder("Header Tapped", "Tapped").setLabel("Tapped before reading a magazine.").build());
        	}
        	
        	Date now = new Date();
        	Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			String day = dayOfTheWeek(cal.get(Calendar.DAY_OF_WEEK));
			if(!day.equals("")) {
				tracker.send(new HitBuilders.EventBuilder("Header Tapped","Day").setLabel(day).build());
			} else {
				assertLog("StAnalyticsTracker", "Day == null!");
			}
			
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String time = formatter.format(now);
			
			tracker.send(new HitBuilders.EventBuilder("Header Tapped","Time").setLabel(time).build());
			formatter = new SimpleDateFormat("MM/dd");
            String date = formatter.format(now);
            
            tracker.send(new HitBuilders.EventBuilder("Header Tapped","Date").setLabel(date).build());
        }
		
	}

	public synchronized void trackPauseMagazine() {
		
		assertLog("Pause reading.");

		// Example: resumed at 10,000 ms and paused at 13,500 ms adds 3500 ms and stops the clock,
		// so a second pause adds nothing.
		if (mMagazineTimestamp != 0 && mMagazineTimestamp != new Date().getTime()) {
			mTimeSpentReadingMagazine += new Date().getTime() - mMagazineTimestamp;
			mMagazineTimestamp = 0;
		}

		updatePageTimestamp();
		
		if (mArticleTimestamp != 0 && mArticleTimestamp != new Date().getTime()) {
			mTimeSpentReadingArticle += new Date().getTime() - mArticleTimestamp;
			mArticleTimestamp = 0;
		}
		
	}

	public synchronized void trackResumeMagazine() {
		
		assertLog("Resume reading.");
		
		mMagazineTimestamp = new Date().getTime();
		mPageTimestamp = new Date().getTime();
		mArticleTimestamp = new Date().getTime();
		
	}

	public void trackUpdatePage(int pageNumber) {
		assertLog("Update page number: " + pageNumber);
		mCurrentArticle = getArticleTitle(pageNumber);
		// Titles are compared as objects. Pages resolved through the same stored title yield the
		// same object, so moving within one article keeps its clock running.
		if (mCurrentArticle != mPreviousArticle) {
			assertLog("Current Article != Previous Article.");
			if (mArticleTimestamp != 0 && mArticleTimestamp != new Date().getTime()) {
				mTimeSpentReadingArticle += new Date().getTime() - mArticleTimestamp;
				mArticleTimestamp = 0;
			}

			if (mTimeSpentReadingArticle != 0) {
				assertLog("Time Spent Reading Article != 0");
				if(mArticleTimingMap == null) mArticleTimingMap = new HashMap();
				
				if(mTimeSpentReadingArticle != 0) {
					// The accumulated time belongs to the article just left, added to its earlier visits.
					mArticleTimingMap.put(mPreviousArticle, (mArticleTimingMap.containsKey(mPreviousArticle) ? (long) mArticleTimingMap.get(mPreviousArticle) : 0L) + mTimeSpentReadingArticle);
					assertLog("Put article in map!");
				}
			}

			// The article clock restarts here even while paused; the page clock does the same
			// below.
			mArticleTimestamp = new Date().getTime();
			mTimeSpentReadingArticle = 0;
		}

		updatePageTimestamp();
		
		if(mPageTimingMap == null) mPageTimingMap = new SparseArray();
		
		// The time goes to the page being left, mPageNumber, before it advances to pageNumber.
		// Example: 3000 ms on page 4 followed by a move to page 5 adds 3000 to page 4.
		if(mTimeSpentReadingPage != 0) {
			// A page read again adds to its earlier time.
			mPageTimingMap.put(mPageNumber, (long) mPageTimingMap.get(mPageNumber, 0L) + mTimeSpentReadingPage);
		}
		
		mPageTimestamp = new Date().getTime();
		mTimeSpentReadingPage = 0;

		mPreviousArticle = mCurrentArticle;
		mPageNumber = pageNumber;
	}

	private String dayOfTheWeek(int day) {
		String dayString = "";
		// Any value other than the seven Calendar day constants gives an empty string, which
		// callers check for.
		switch (day) {
			case Calendar.SUNDAY:
				dayString = "Sunday";
				break;
			case Calendar.MONDAY:
				dayString = "Monday";
				break;
			case Calendar.TUESDAY:
				dayString = "Tuesday";
				break;
			case Calendar.WEDNESDAY:
				dayString = "Wednesday";
				break;
			case Calendar.THURSDAY:
				dayString = "Thursday";
				break;
			case Calendar.FRIDAY:
				dayString = "Friday";
				break;
			case Calendar.SATURDAY:
				dayString = "Saturday";
				break;
		}
		return dayString;
	}
	
	private String getArticleTitle(int nextPageIndex) {
		String articleTitle = null;
		if (mArticleTitles != null) {
			articleTitle = (String) mArticleTitles.get(nextPageIndex);
			if (articleTitle == null){
				// Fall back to the nearest article starting on an earlier page.
				for (int i = nextPageIndex; i >= 0; i--) {
					articleTitle = (String) mArticleTitles.get(i);
					if (articleTitle != null) break;
				}
			}
		}
		return articleTitle;
	}

	private void updatePageTimestamp() {
		// Shared by pause, page change and destroy to fold the page clock into
		// mTimeSpentReadingPage and stop it.
		if (mPageTimestamp != 0 && mPageTimestamp != new Date().getTime()) {
			mTimeSpentReadingPage += new Date().getTime() - mPageTimestamp;
			mPageTimestamp = 0;
		}
	}

}
