/*
 * Plain holder for one queued input event: a type code plus two ints and an optional string, with
 * unset fields left at 0 or null.
 */
package sjyt.common.Charge;

class InputInfo_st
{
	public int inputType;
	public int infoA;
	public int infoB;
	public String infoC;
	
	public InputInfo_st(int inputType_){
		inputType = inputType_;
		infoA = 0;
		infoB = 0;
		infoC = null;
	}
	
	public InputInfo_st(int inputType_, int infoA_, int infoB_){
		inputType = inputType_;
		infoA = infoA_;
		infoB = infoB_;
		infoC = null;
	}
	
	public InputInfo_st(int inputType_, int infoA_, int infoB_, String infoC_){
		inputType = inputType_;
		infoA = infoA_;
		infoB = infoB_;
		infoC = infoC_;
	}
}
