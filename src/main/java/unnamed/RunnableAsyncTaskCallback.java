/*
 * Adapts two plain runnables to the async task callback interface: one runs in doInBackground and
 * the other in onPostExecute, and either may be null to skip that step.
 */
package unnamed;

import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.async.SimpleAsyncTask;

public final class RunnableAsyncTaskCallback implements ObjectAsyncTaskInterface {
    private final Runnable postExecuteAction;
    private final Runnable backgroundAction;

    public RunnableAsyncTaskCallback(SimpleAsyncTask simpleAsyncTask, Runnable postExecute, Runnable background) {
        this.postExecuteAction = postExecute;
        this.backgroundAction = background;
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn objectAsyncReturn) {
        if (this.backgroundAction != null) {
            this.backgroundAction.run();
        }
        // No result is produced, so onPostExecute always receives null here, and its runnable
        // takes no input.
        return null;
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn objectAsyncReturn) {
        if (this.postExecuteAction != null) {
            this.postExecuteAction.run();
        }
    }
}
