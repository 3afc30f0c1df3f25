/*
 * Holds one person's profile values in public fields, with no behaviour or range checks of its
 * own.
 */
package renrelor.life.healthreport;

public class PeopleData
{
	public String sID;
	public String sAddress1;
	public String sAddress2;
	public String sPrevAddress;
	public int sAge;
	public boolean sIsFemale;
	public int sStartDate;
	public int sStartW100;
	public int sTargetDate;
	public int sTargetW100;
	public int sStartH100;
	public int sStepL100;
}
