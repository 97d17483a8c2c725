/*
 * Checks under Robolectric three things: that CancellableTask.start runs doWork on another thread,
 * that ErrorInfo survives a parcel round trip with the reader stopping exactly at its end, and
 * that ErrorInfo.fromThrowable supplies a message when the throwable has none.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void startedTaskRunsOnAnotherThreadAndCompletes() throws Exception {
        // The one-slot array lets the anonymous class report its thread back to the test.
        Thread[] ran = new Thread[1];
        CancellableTask task = new CancellableTask() {
            @Override
            public void doWork() {
                ran[0] = Thread.currentThread();
            }
        };
        // If doWork never finishes, the 5-second limit fails the test instead of hanging it; the
        // completed result is expected to be null.
        assertNull(task.start().get(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ran[0]);
    }

    @Test
    public void errorInfoSurvivesAParcel() {
        assertEquals("disk full", roundTrip(new ErrorInfo("disk full", 7)).message);
        assertEquals(7, roundTrip(new ErrorInfo("disk full", 7)).code);
        // A null message is expected back as the empty string, with the code unchanged.
        ErrorInfo empty = roundTrip(new ErrorInfo(null, 3));
        assertEquals("", empty.message);
        assertEquals(3, empty.code);
    }

    @Test
    public void fromThrowableTakesItsMessageOrTheDerivedOne() {
        ErrorInfo withMessage = ErrorInfo.fromThrowable(new IOException("socket closed"));
        assertEquals("socket closed", withMessage.message);
        assertEquals(3, withMessage.code);
        ErrorInfo withoutMessage = ErrorInfo.fromThrowable(new IOException());
        assertEquals("Network error", withoutMessage.message);
        assertEquals(3, withoutMessage.code);
        TaskResult result = withoutMessage.toResult();
        assertEquals("Network error", result.message);
        assertEquals(3, result.code);
    }

    private static ErrorInfo roundTrip(ErrorInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The 42 written after the object must be the next int read back, which proves
        // createFromParcel consumed exactly the object's bytes.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        ErrorInfo read = ErrorInfo.CREATOR.createFromParcel(parcel);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
        return read;
    }
}
