import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The best score of each of the five levels that level select offers, 0 until a level is
 * finished. The scores are kept in one record of the record store named by Hyperfactory.title.
 */
public final class ScoreTable {

	String[] names = { "Feline Trap", "Bear Hug", "Dino Trouble", "Dog's Life", "Toad Load" };
	int[] values = new int[5];

	/** Keeps the higher of the level's best score and this one, and saves the table. */
	void record(int level, int score) {
		if (score <= this.values[level]) {
			return;
		}
		this.values[level] = score;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < this.values.length; i++) {
				out.writeInt(this.values[i]);
			}
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(Hyperfactory.instance.title, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("score save error....");
		}
	}
}
