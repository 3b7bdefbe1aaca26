package app.message;

import app.jobs.Job;

/** The error message (status -1) of a download task. */
public class StatusMessage extends Job {

    public StatusMessage(int id, Throwable error) {
        super(-1, id);
        this.error = error;
    }
}
