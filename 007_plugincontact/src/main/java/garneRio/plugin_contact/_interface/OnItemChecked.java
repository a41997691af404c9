/*
 * Single-method callback that hands one PersonData to its implementer.
 */
package garneRio.plugin_contact._interface;

import com.support.db.dbdata.person.PersonData;

public interface OnItemChecked {
    void onItemChecked(PersonData person);
}
