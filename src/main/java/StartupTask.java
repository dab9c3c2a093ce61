import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The start-up work that nothing else does: it reads the scores that earlier runs saved into
 * Hyperfactory.instance.scores. Hyperfactory creates it last and keeps no reference.
 */
public final class StartupTask {

	public StartupTask() {
		try {
			RecordStore store = RecordStore.openRecordStore(Hyperfactory.instance.title, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			int[] values = Hyperfactory.instance.scores.values;
			for (int i = 0; i < values.length; i++) {
				values[i] = in.readInt();
			}
			store.closeRecordStore();
		} catch (RecordStoreNotFoundException e) {
			// No store yet: no level has been finished.
		} catch (Exception e) {
			System.out.println("score load error....");
		}
	}
}
