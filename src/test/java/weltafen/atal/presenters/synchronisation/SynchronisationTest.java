package weltafen.atal.presenters.synchronisation;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weltafen.atal.data.repositories.SettingsRepository;

@RunWith(RobolectricTestRunner.class)
public class SynchronisationTest {

    @Test
    public void receptionFillsTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Synchro.reception(context);
        assertTrue(new SettingsRepository(context).load().synchronise);
    }
}
