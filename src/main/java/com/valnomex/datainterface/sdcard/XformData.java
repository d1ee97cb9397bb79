/*
 * Persists per-magazine data as Java-serialized files under the external storage directory, keyed
 * by an issn string. The private path helpers build the target directory, creating it if needed,
 * and return a File, or null when the directory still does not exist. Public save and load methods
 * pass those files to saveObject and loadObject, and loadObject only resolves classes accepted by
 * isStoredClass. Saving categories also writes a flattened article-id order, which
 * getNextPrevTextModeArticle walks later. Every method is static synchronized on the class, so
 * calls are serialized, and most also set the public lockObject flag to true.
 */
package com.valnomex.datainterface.sdcard;

import android.os.Environment;

import com.valnomex.datainterface.api.pojo.PojoHotspot;
import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.api.pojo.PojoTextModeCategory;
import com.valnomex.wl.global.StLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.TextModeCategoryComparator;
import unnamed.TextModeArticleComparator;

/**
 * Stores and loads text-mode articles, categories and hotspots as serialized files on external storage.
 */

public class XformData {

	private static final String TAG = "XformData";
	/**
	 * Public flag set to true at the start of most methods here; no method in this class reads it
	 * or sets it back to false.
	 */
	public static boolean lockObject=false;



	/**
	 * True only when the issn's textmode directory exists, even if it is empty; unlike the path
	 * helpers, this check never creates the directory.
	 */
	public static synchronized boolean doesMagazineHaveXform(String issnNumber)
	{
		lockObject=true;
		boolean returnVal=false;
		File sd = Environment.getExternalStorageDirectory();
		String spath=sd.getAbsolutePath();

		File magdir=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"textmode"+"/");
		if(magdir.exists())
		{
			returnVal = true;
		}
		
		return returnVal;
		
	}
	
	/**
	 * Returns null when the textmode directory is missing. Otherwise it returns a list, possibly
	 * empty, of each file that deserializes, in listFiles order; unreadable files are skipped.
	 */
	public static synchronized ArrayList getAllTextModeArticles(String issnNumber)
	{
		lockObject=true;
		File sd = Environment.getExternalStorageDirectory();
		String spath=sd.getAbsolutePath();

		ArrayList retArts=null;

			File magdir=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"textmode"+"/");
			if(magdir.exists())
			{
				File[] cacheArray=magdir.listFiles();
				retArts=new ArrayList<PojoTextModeArticle>();
				// listFiles returns null when the directory cannot be listed, so the null check
				// ends the loop and leaves an empty list.
				for(int i=0;cacheArray!=null && i<cacheArray.length;i++)
				{
					Object article=loadObject(cacheArray[i]);
					if(article!=null)
					{
						retArts.add((PojoTextModeArticle)article);
					}
				}
			}
			
			return retArts;

	}
	
	
	/**
	 * The start page is a single global file at FILES_DIR/article/sp/sp, shared by
	 * saveArticleStartPage and loadArticleStartPage. The second exists check turns a failed mkdirs
	 * into a null result.
	 */
	private static File getArtStartPagePath()
	{
		File sd = Environment.getExternalStorageDirectory();
		String spath=sd.getAbsolutePath();

		File spdir=new File(spath+PackageConst.FILES_DIR+"article"+"/"+"sp"+"/");
		if(!spdir.exists()){
			spdir.mkdirs();
		}

		if(!spdir.exists()){
			return null;
		}
		File sp=new File(spath+PackageConst.FILES_DIR+"article"+"/"+"sp"+"/"+"sp");
		return sp;
	}
	
	/**
	 * Resolves FILES_DIR/<issn>/hotspot/<key>, where key is a page number as text.
	 * loadHotspotsForPage passes "article" as the issn for article hotspots.
	 */
	private static File getMagHotspotPath(String issnNumber,String key)
	{
		File sd = Environment.getExternalStorageDirectory();
		String spath=sd.getAbsolutePath();

		File hpdir=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"hotspot"+"/");
		if(!hpdir.exists()){
			hpdir.mkdirs();
		}
		if(!hpdir.exists()){
			return null;
		}
		File hp=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"hotspot"+"/"+key);
		return hp;
	}
	
	
	
	/**
	 * Resolves FILES_DIR/<issn>/textmode/<key>, with the article id as key. It creates the
	 * directory even when called only to load.
	 */
	private static File getMagTextModeArticlePath(String issnNumber,String key)
	{
		File sd = Environment.getExternalStorageDirectory();
		String spath=sd.getAbsolutePath();

		File tmdir=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"textmode"+"/");
		if(!tmdir.exists()){
			tmdir.mkdirs();
		}
		if(!tmdir.exists()){
			return null;
		}
		File tm=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"textmode"+"/"+key);
		return tm;
	}
	
	/**
	 * Resolves FILES_DIR/<issn>/tmcategory/<key>; the keys used are "category", "orderedlist" and
	 * "orderedlistpagesort".
	 */
	private static File getMagTextModeCategoryPath(String issnNumber,String key)
	{
		File sd = Environment.getExternalStorageDirectory();
		String spath=sd.getAbsolutePath();

		File cadir=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"tmcategory"+"/");
		if(!cadir.exists()){
			cadir.mkdirs();
		}
		if(!cadir.exists()){
			return null;
		}
		File ca=new File(spath+PackageConst.FILES_DIR+issnNumber+"/"+"tmcategory"+"/"+key);
		return ca;
	}

	

	/**
	 * Finds articleID in the saved category order, then steps forward or back. It skips ids whose
	 * file is missing and articles with neither a non-empty description nor any images. Example:
	 * with order [5,9,12], asking for the next article after 9 loads 12; if 12 is empty, the
	 * result is null. Null is also returned when there is no order or the id is not in it.
	 */
	public static synchronized PojoTextModeArticle getNextPrevTextModeArticle(String issnNumber,int articleID, boolean nextArticle)
	{
		PojoTextModeArticle returnTextModeArt=null;
		int[] orderIds=null;
		orderIds=loadTextModeOrderedList(issnNumber);
	
		
		int idIndex=-1;
		
		if(orderIds!=null){
			// The loop does not stop at a match, so if an id appears twice, its last position is
			// used.
			for(int i=0;i<orderIds.length;i++){			
				if(articleID==orderIds[i]){
					idIndex=i;
				}
			}
			
			if(idIndex>=0){
				if(nextArticle){
		
					// The bound of length-1 keeps i+1 in range; when idIndex is the last position,
					// the loop never runs and null is returned.
					for(int i=idIndex; i<(orderIds.length-1); i++){
						returnTextModeArt=loadTextModeArticle(issnNumber,orderIds[i+1]);
						if(returnTextModeArt==null){
							continue;
						}

						if(	(returnTextModeArt.getDescription()!=null && returnTextModeArt.getDescription().length()>0)||
								(returnTextModeArt.getTmArtImages()!=null && returnTextModeArt.getTmArtImages().length>0))
						{

							return returnTextModeArt;
						}
					}
					return null;
					
				}else{
				
					
					// Stopping at i>0 keeps i-1 at or above zero, so going back from the first
					// article returns null.
					for(int i=idIndex; i>0; i--){
						returnTextModeArt=loadTextModeArticle(issnNumber,orderIds[i-1]);
						if(returnTextModeArt==null){
							continue;
						}
						StLog.log(TAG, "XformDatareturnTextModeArt.getDescription(): "+returnTextModeArt.getDescription());
						if(returnTextModeArt.getDescription()!=null){
							StLog.log(TAG, "XformDatareturnTextModeArt.getDescription().length(): "+returnTextModeArt.getDescription().length());
						}

						StLog.log(TAG, "XformDatareturnTextModeArt.getTmArtImages(): "+returnTextModeArt.getTmArtImages());
						if(returnTextModeArt.getTmArtImages()!=null){
							StLog.log(TAG, "XformDatareturnTextModeArt.getTmArtImages().length: "+returnTextModeArt.getTmArtImages().length);
						}

						if(	(returnTextModeArt.getDescription()!=null && returnTextModeArt.getDescription().length()>0)||
								(returnTextModeArt.getTmArtImages()!=null && returnTextModeArt.getTmArtImages().length>0))
						{
							return returnTextModeArt;
						}
					}
					return null;
				}
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	


	/**
	 * Null when the start-page directory cannot be made, or when the file is missing or
	 * unreadable.
	 */
	public static synchronized Integer loadArticleStartPage()
	{
		lockObject=true;
		File startPageFile=getArtStartPagePath();
		if(startPageFile==null)
		{
			return null;
		}
		return (Integer)loadObject(startPageFile);
	}
	
	
	/*
	 * Load a page of hotspots from a magazine. 
	 */
	public static synchronized ArrayList loadHotspotsForPage(String issnNumber, int page, boolean loadArticleHotspots)
	{
		lockObject=true;
		ArrayList returnArray=null;
		File hotspotDirFile;
		// Article hotspot pages are offset by the saved start page. For example, start page 3 and
		// page 2 read article/hotspot/5. Without a saved start page, nothing is loaded.
		if(loadArticleHotspots)
		{
			Integer startPage = loadArticleStartPage();
			if(startPage==null)
			{
				return null;
			}
			hotspotDirFile=getMagHotspotPath("article",""+(startPage.intValue()+page));
			if(hotspotDirFile==null)
			{
				return null;
			}
			returnArray=(ArrayList)loadObject(hotspotDirFile);			
		}
		else
		{
			hotspotDirFile=getMagHotspotPath(issnNumber,""+page);
			if(hotspotDirFile==null)
			{
				return null;
			}
			returnArray=(ArrayList)loadObject(hotspotDirFile);			
		}
		return returnArray;
	}
	
	
	/**
	 * Returns null when the file is missing or when any exception occurs, including a rejected
	 * class. Closing the ObjectInputStream also closes the file stream, so the file stream is
	 * closed directly only when the wrapper was never built.
	 */
	private static synchronized Object loadObject(File file)
	{
		Object object = null;
		
		if(file.exists())
		{
			ObjectInputStream input = null;
			FileInputStream fileInput = null;
			try
			{
				fileInput = new FileInputStream(file);
				// Every class descriptor in the stream goes through isStoredClass before it is
				// resolved. Data naming any other class throws InvalidClassException, which the
				// catch below turns into a null result.
				input = new ObjectInputStream(fileInput) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						if(!isStoredClass(desc.getName()))
						{
							throw new InvalidClassException(desc.getName(), "Unexpected class in stored data");
						}
						return super.resolveClass(desc);
					}
				};
				object = input.readObject();
		
			}
			catch(Exception e)
			{
				// Errors are logged and swallowed; callers see only the null result.
				StLog.log("PapDataHashMap", "PapDataHashMap object load ERROR: " + e.getMessage());
			}
			finally
			{
				if(input!=null)
				{
					try
					{
						input.close();
					}
					catch(IOException e)
					{					
					}
				}
				else if(fileInput!=null)
				{
					try
					{
						fileInput.close();
					}
					catch(IOException e)
					{
					}
				}
			}
		}
		
		return object;
	}	
	
	/**
	 * Strips array dimensions first. A single remaining letter is a primitive component, so "[I"
	 * gives "I" and is accepted. "[Ljava.lang.Integer;" gives "Ljava.lang.Integer;", then
	 * "java.lang.Integer", which passes the java.lang prefix.
	 */
	private static boolean isStoredClass(String name)
	{
		String n = name;
		while(n.startsWith("["))
		{
			n = n.substring(1);
		}
		if(n.length()==1)
		{
			return true;
		}
		if(n.startsWith("L") && n.endsWith(";"))
		{
			n = n.substring(1, n.length()-1);
		}
		return n.startsWith("com.valnomex.datainterface.api.pojo.")
				|| n.startsWith("java.lang.")
				|| n.startsWith("java.util.");
	}
	
	
	
	/**
	 * Reads textmode/<articleId>; null when the file is missing or unreadable.
	 */
	public static synchronized PojoTextModeArticle loadTextModeArticle(String issnNumber, int articleId)
	{
		lockObject=true;
		File tmArticleFile=getMagTextModeArticlePath(issnNumber,articleId+"");
		if(tmArticleFile==null)
		{
			return null;
		}
		return (PojoTextModeArticle)loadObject(tmArticleFile);
	}
		
	public static synchronized ArrayList loadTextModeCategoryList(String issnNumber)
	{
		lockObject=true;
		ArrayList returnArray=null;
		File tmCatFile=getMagTextModeCategoryPath(issnNumber,"category");
		if(tmCatFile==null)
		{
			return null;
		}
		returnArray=(ArrayList)loadObject(tmCatFile);
		return returnArray;
	}
	
	/**
	 * Converts the stored Integer list into an int[]. A missing file and an empty list both give
	 * null.
	 */
	public static synchronized int[] loadTextModeOrderedList(String issnNumber)
	{
		lockObject=true;
		int[] returnArray=null;
		File tmCatFile=getMagTextModeCategoryPath(issnNumber,"orderedlist");
		if(tmCatFile==null)
		{
			return null;
		}
		ArrayList catarry=(ArrayList)loadObject(tmCatFile);
				
		if(catarry!=null && catarry.size()!=0){
			
			returnArray=new int[catarry.size()];
			for(int i=0; i<catarry.size();i++){
				returnArray[i]=((Integer)catarry.get(i)).intValue();
			}
		}
		return returnArray;
	}
	
	/**
	 * Same conversion for the order written by saveTextModeArticleFiles.
	 */
	public static synchronized int[] loadTextModeOrderedPageList(String issnNumber)
	{
		lockObject=true;
		int[] returnArray=null;
		File tmCatFile=getMagTextModeCategoryPath(issnNumber,"orderedlistpagesort");
		if(tmCatFile==null)
		{
			return null;
		}
		ArrayList catarry=(ArrayList)loadObject(tmCatFile);
				
		if(catarry!=null && catarry.size()!=0){
			
			returnArray=new int[catarry.size()];
			for(int i=0; i<catarry.size();i++){
				returnArray[i]=((Integer)catarry.get(i)).intValue();
			}
		}
		return returnArray;
	}
	
	public static synchronized boolean saveArticleStartPage(Integer pageNum)
	{
		lockObject=true;
		File startPageFile=getArtStartPagePath();
		if(startPageFile==null)
		{
			return false;
		}
		return saveObject(pageNum, startPageFile);
	}
	
	
	/**
	 * Writes one file per page at <issn>/hotspot/<page>, replacing any earlier file for that page.
	 */
	private static synchronized boolean saveHotspotsForPage(String issnNumber, int fromPage, ArrayList hotspotListSortedByPage)
	{
		
		
		lockObject=true;
		boolean retOK=false;


		File hotspotDirFile;
		hotspotDirFile=getMagHotspotPath(issnNumber,""+fromPage);
		if(hotspotDirFile==null)
		{
			return false;
		}
		retOK=saveObject(hotspotListSortedByPage, hotspotDirFile);			
	
		return retOK;
	}
	
	/**
	 * FileOutputStream truncates an existing file. A null file makes the constructor throw, which
	 * is caught and gives false. Any failure while writing or closing the object stream also gives
	 * false.
	 */
	private static synchronized boolean saveObject(Object object, File file)
	{
		
		boolean retOK=true;

		ObjectOutputStream output = null;
		FileOutputStream fileOutput = null;
		try
		{
			fileOutput = new FileOutputStream(file);
			output = new ObjectOutputStream(fileOutput);
			output.writeObject(object);
	
		}
		catch(Exception e)
		{
			StLog.log("PapDataHashMap", "PapDataHashMap object save ERROR: " + e.getMessage());

			retOK=false;
		}
		finally
		{
			if(output!=null)
			{
				try
				{
					output.close();
				}
				catch(IOException e)
				{					
					retOK=false;
				}
			}
			else if(fileOutput!=null)
			{
				try
				{
					fileOutput.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return retOK;
	}	
	
	
	/**
	 * Splits the list into runs of equal page and writes each run to its own page file. For
	 * example, pages [1,1,3] write file 1 with two hotspots and file 3 with one. The call comes
	 * before "&& retOK", so every page is still written after an earlier failure, and the result
	 * is true only if all writes succeeded.
	 */
	public static synchronized boolean savePageHotspotPageFiles(String issnNumber, ArrayList listhotspots)
	{
		boolean retOK=true;

		if(listhotspots==null || listhotspots.size()==0){
			return false;
		}
		lockObject=true;

		ArrayList tempHotspotArray=new ArrayList();
		int p = ((PojoHotspot)listhotspots.get(0)).getPage();

		for(int i=0; i<listhotspots.size();i++){

			//remember this hotspot must be sorted by page, for things to work out like this!
			if(p!=((PojoHotspot)listhotspots.get(i)).getPage()){
				retOK=saveHotspotsForPage(issnNumber, p, tempHotspotArray) && retOK;
				// Reusing the list is fine because saveObject has already serialized its contents.
				tempHotspotArray.clear();
			}
			p=((PojoHotspot)listhotspots.get(i)).getPage();
			tempHotspotArray.add((PojoHotspot)listhotspots.get(i));
		}
		if(tempHotspotArray.size()>0){
			retOK=saveHotspotsForPage(issnNumber, p, tempHotspotArray) && retOK;
		}
	
		return retOK;
	}
	
	
	private static synchronized boolean saveTextModeArticle(String issnNumber, PojoTextModeArticle textModeArticle)
	{
		lockObject=true;
		boolean retOK=false;
		File tmArticleFile=getMagTextModeArticlePath(issnNumber,textModeArticle.getId()+"");
		if(tmArticleFile==null)
		{
			return false;
		}
		retOK=saveObject(textModeArticle, tmArticleFile);
		return retOK;
	}
	
	/**
	 * Writes each article to textmode/<id> and stops at the first failure, leaving earlier files
	 * in place. It then sorts the caller's list in place and saves the ids in that order as
	 * orderedlistpagesort.
	 */
	public static synchronized boolean saveTextModeArticleFiles(String issnNumber, ArrayList textModeArticleList)
	{
		boolean retOK=true;

		for(int i=0; i<textModeArticleList.size(); i++){
			retOK=saveTextModeArticle(issnNumber, (PojoTextModeArticle)textModeArticleList.get(i));
			if(!retOK)
			{
				return false;
			}
		}
		
		Collections.sort(textModeArticleList, new TextModeArticleComparator());
		
		ArrayList temppages=new ArrayList<Integer>();
		for(int i=0;i<textModeArticleList.size();i++){
			temppages.add(Integer.valueOf(((PojoTextModeArticle)textModeArticleList.get(i)).getId()));
		}
		return saveObject(temppages,getMagTextModeCategoryPath(issnNumber,"orderedlistpagesort"));
	}
	
	/**
	 * Sorts the caller's list in place before saving. The result reflects only the category file,
	 * because the return value of saveTextModeOrderedList is ignored.
	 */
	public static synchronized boolean saveTextModeCategoryList(String issnNumber, ArrayList textModeCatList)
	{
		lockObject=true;
		boolean retOK=true;
		File tmCatFile=getMagTextModeCategoryPath(issnNumber,"category");
		if(tmCatFile==null)
		{
			return false;
		}
		Collections.sort(textModeCatList, new TextModeCategoryComparator());
		
		// Runs after the sort, so the flattened id order follows the sorted category order.
		saveTextModeOrderedList(issnNumber,textModeCatList);
		retOK=saveObject(textModeCatList, tmCatFile);
		
		return retOK;
	}
	
	/**
	 * Concatenates each category's article ids in list order; categories with null or empty arrays
	 * add nothing. For example, categories holding [4,7] and [2] give [4,7,2], the order
	 * getNextPrevTextModeArticle walks.
	 */
	public static synchronized boolean saveTextModeOrderedList(String issnNumber, ArrayList textModeCatList)
	{
		lockObject=true;
		boolean retOK=true;
		File tmCatFile=getMagTextModeCategoryPath(issnNumber,"orderedlist");
		if(tmCatFile==null)
		{
			return false;
		}
		
		ArrayList tempIds=new ArrayList<Integer>();
		for(int i=0; i<textModeCatList.size();i++){
			
			if(	(((PojoTextModeCategory)textModeCatList.get(i)).getTextModeArticleIds()!=null) &&
					(((PojoTextModeCategory)textModeCatList.get(i)).getTextModeArticleIds().length>0)){
				for (int j=0; j<((PojoTextModeCategory)textModeCatList.get(i)).getTextModeArticleIds().length; j++){
					tempIds.add(Integer.valueOf(((PojoTextModeCategory)textModeCatList.get(i)).getTextModeArticleIds()[j]));
				}
				
			}
		}
		retOK=saveObject(tempIds, tmCatFile);
		return retOK;
	}
	
	
}
