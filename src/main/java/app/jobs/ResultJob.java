package app.jobs;

/** Status 4: carries the message that is queued in its place once the task is over. */
public class ResultJob extends Job {

    public final Job result;

    public ResultJob(Job result) {
        super(4, (Integer) result.payload);
        this.result = result;
    }
}
