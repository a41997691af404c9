/*
 * Turns a list of phase, grade, subject or string items into labels for a wheel picker; the type
 * given to the constructor decides how each element is read.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;

import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.phase.PhaseEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.view.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * @描述： 科目，学段，年级适配器
 * 
 */
public class WheelOneOptionAdapter<T> extends AbstractWheelTextAdapter {
	private List<T> list;
	private int type;

	public WheelOneOptionAdapter(Context context, List<T> list, int type) {
		super(context);
		this.list = list;
		this.type = type;
	}
	@Override
	protected CharSequence getItemText(int index) {
		// Types 1, 2 and 3 cast the element to PhaseEntity, GradeEntity or SubjectEntity and
		// return its name, and type 4 casts it to String. Any other type, or an index outside 0 to
		// size-1, returns null, and an element of the wrong class throws ClassCastException.
		if (index >= 0 && index < getItemsCount()) {
			if (type == 1) {
				PhaseEntity o = (PhaseEntity)list.get(index);
				return o.name;
			}
			if (type == 2) {
				GradeEntity o = (GradeEntity)list.get(index);
				return o.name;
			}
			if (type == 3) {
				SubjectEntity o = (SubjectEntity)list.get(index);
				return o.name;
			}
			if (type == 4) {
				return (String)list.get(index);
			}
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}
}
