/*
 * Serializable holder that carries only a teacher id.
 */
package garneRio.plugin_live.intent;

import java.io.Serializable;

public class TeachingCalendarIntent implements Serializable {
    public int teacher_id;
}
