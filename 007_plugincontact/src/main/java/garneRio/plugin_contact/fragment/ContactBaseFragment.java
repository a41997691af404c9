/*
 * Abstract support-library Fragment whose subclasses must handle a PersonData item being checked.
 */
package garneRio.plugin_contact.fragment;

import android.support.v4.app.Fragment;

import com.support.db.dbdata.person.PersonData;

public abstract class ContactBaseFragment extends Fragment {
    public abstract void onItemChecked(PersonData entity);
}
