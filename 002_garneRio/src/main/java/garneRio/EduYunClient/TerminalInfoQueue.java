/*
 * Caches terminal identifiers page by page: an ascending list of page numbers records which pages
 * are loaded, and a map from page number to that page's IMEI strings holds their contents. Each
 * stored position is also written into the application-wide student map keyed by IMEI, creating a
 * record when absent, so pages hold only keys while the detailed records live in that shared map.
 * IfThePageExisted answers from the page list, GetTerminalArrayInOnePage reads the map, and Clear
 * empties both but leaves the shared student map untouched.
 */
package garneRio.EduYunClient;

import java.util.HashMap;
import java.util.Vector;

public class TerminalInfoQueue 
{
	
	/**
	 * Page number to the IMEIs on that page, in the order they arrived.
	 */
	public HashMap<Integer, Vector<String>>  mapPosPage; 
	/**
	 * Kept ascending and free of duplicates by PutNewPageToQueue.
	 */
	public Vector<Integer> pageIndexVector;
	
	TerminalInfoQueue()
    {
		pageIndexVector = new Vector<Integer>();
		mapPosPage = new HashMap<Integer, Vector<String>> ();
    }
	
	public void Clear()
    {
		pageIndexVector.clear();
		mapPosPage.clear();
    }
    
    /**
     * An empty posInfos changes nothing, so a page is never marked loaded without terminals;
     * posInfos itself must not be null.
     */
    public void PutNewPageToQueue(int pageIndex, TerminalPos_st[] posInfos)
    {
        if (posInfos.length > 0)
        {
        	//arrange the pageIndexVector
            boolean existed = false;
            // Insertion step: finds the first larger page number and inserts before it, or stops
            // at an equal one; with [1,3,5], pageIndex 4 gives [1,3,4,5] and pageIndex 3 leaves
            // the list unchanged.
            for(int i=0; i<pageIndexVector.size(); i++)
            {
            	Integer in = pageIndexVector.get(i);
                if (in.intValue() > pageIndex)
                {
                	pageIndexVector.insertElementAt(pageIndex, i);
                    existed = true;
                    break;
                }
                else if (in.intValue() == pageIndex)
                {
                    existed = true;
                    break;
                }
            }
            // Reached only when every stored page is smaller, so appending keeps the order.
            if (!existed)
            {
                pageIndexVector.addElement(pageIndex);
            }
 
            Vector<String> posVector = mapPosPage.get(pageIndex);
            if (posVector == null)
            {
                posVector = new Vector<String>();
                mapPosPage.put(pageIndex, posVector);
            }
 
            // Reloading a page replaces its earlier IMEI list instead of adding to it.
            posVector.clear();
            for(int i=0; i<posInfos.length; i++)
            {
            	// Null slots are skipped, so the stored list can be shorter than posInfos.
            	if (posInfos[i] != null)
                {             
            	    posVector.addElement(posInfos[i].IMEI);
                    TerminalInfo_st studentInfo = 
                    		EduYunClientApp.getInstance().mapStudentInfos.get(posInfos[i].IMEI);
                    if (studentInfo == null)
                    {
                        studentInfo = new TerminalInfo_st();
                        EduYunClientApp.getInstance().mapStudentInfos.put(posInfos[i].IMEI, studentInfo);
                    }
                    // Only the current position is replaced; the footprint and other fields of an
                    // existing record are kept.
                    studentInfo.currPosInfo = posInfos[i];
                }
            }
        }
    }
    
    public boolean IfThePageExisted(int pageIndex)
    {
        boolean existed = false;
        for(int i=0; i<pageIndexVector.size(); i++)
        {
        	Integer in = pageIndexVector.get(i);
            if (in.intValue() == pageIndex)
            {
                return true;
            }
        }
        return existed;
    }
    
    /**
     * Returns null for a page that was never stored.
     */
    public Vector<String> GetTerminalArrayInOnePage(int pageIndex)
    {
        Vector<String>  arryPosOnePage;
        arryPosOnePage = mapPosPage.get(pageIndex);
        return arryPosOnePage;
    }
    
    /**
     * Fills pages 1 to 5 with 20 generated terminals each, appending page numbers without the
     * ordering check. The IMEIs are the same on every page ("100001" to "1000020"), so each page
     * replaces the same 20 shared records and the last page's values remain.
     */
    public void ProduceTestData()
    {
        Vector<String>  posVector;
        TerminalPos_st posInfo; 
        for (int m=1; m<=5; m++)
        {
            pageIndexVector.add(m);
            posVector = new Vector<String>();
            for (int i=0; i<20; i++)
            {
                posInfo = new TerminalPos_st();
                posInfo.IMEI = "10000" + Integer.toString(i+1);
                posInfo.studentId = 10000668 + i;
                posInfo.tel = 1355872000 + i;
                if (m == 1)
                {
                    posInfo.myName = "王某某";
                }              
                else if (m == 2)
                {
                    posInfo.myName = "李某某";
                }
                else if (m == 3)
                {
                    posInfo.myName = "但某某";
                }
                else if (m == 4)
                {
                    posInfo.myName = "张某某";
                }
                else if(m == 5)
                {
                    posInfo.myName = "朝某某";
                }
                posInfo.className = "初2013级" + Integer.toString(m) + "班";
                posInfo.typeName = "住校生";
                posInfo.curLocation = "成都市火车南站神仙树路口";
                // Spaces terminals 0.01 degrees apart on both axes from the base point, so i=3
                // lies at 30.693527, 104.102217.
                posInfo.lon = 104.072217 + i*1.0/100;
                posInfo.lat = 30.663527 + i*1.0/100;
                posVector.add(posInfo.IMEI);
                
                TerminalInfo_st studentInfo = new TerminalInfo_st();
                EduYunClientApp.getInstance().mapStudentInfos.put(posInfo.IMEI, studentInfo);
                studentInfo.currPosInfo = posInfo;
            }
            mapPosPage.put(m, posVector);
        }
    }
}
