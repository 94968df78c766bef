/*
 * The data buffer example: writes Parcelables into a DataHolder's "data" column as marshalled parcels,
 * then reads them back through com.google.android.gms.common.data.c and zze and prints what it gets.
 * It runs under Robolectric so that android.os.Parcel works:
 *
 *   mvn -q test -Dtest=DataBufferExample -Dsurefire.failIfNoSpecifiedTests=false
 */
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.c;
import com.google.android.gms.common.data.zze;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBufferExample {
	/** A small Parcelable item: a player's name and score. */
	public static class Score implements SafeParcelable {
		public static final Parcelable.Creator<Score> CREATOR = new Parcelable.Creator<Score>() {
			public Score createFromParcel(Parcel in) {
				return new Score(in.readString(), in.readInt());
			}

			public Score[] newArray(int size) {
				return new Score[size];
			}
		};

		final String name;
		final int points;

		Score(String name, int points) {
			this.name = name;
			this.points = points;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeInt(points);
		}

		public String toString() {
			return "Score(" + name + ", " + points + ")";
		}
	}

	@Test
	public void run() {
		Score[] scores = {new Score("alice", 120), new Score("bob", 95), new Score("carol", 240)};
		byte[][][] rows = new byte[scores.length][][];
		for (int i = 0; i < scores.length; i++) {
			Parcel parcel = Parcel.obtain();
			scores[i].writeToParcel(parcel, 0);
			rows[i] = new byte[][] {parcel.marshall()};
			parcel.recycle();
			System.out.println("wrote row " + i + ": " + scores[i] + " (" + rows[i][0].length + " bytes)");
		}
		DataHolder holder = new DataHolder(new String[] {"data"}, rows, 2 * 1024 * 1024);

		c<Score> buffer = new c<Score>(holder, Score.CREATOR);
		for (int i = 0; i < scores.length; i++) {
			System.out.println("c.get(" + i + ")    = " + buffer.get(i));
		}
		zze other = new zze(holder, Score.CREATOR);
		for (int i = 0; i < scores.length; i++) {
			System.out.println("zze.get(" + i + ")  = " + other.get(i));
		}
	}
}
