// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Background jobs and their output: UTF-8 text kept as numbered rows of at most 100 characters.
 */
final class Jobs {
    static final String CRLF = "\r\n";
    private static final int ROW_LENGTH = 100;

    /** One job: status R running, F finished, E failed, K killed. */
    static final class Job {
        char status = 'R';
        String message = "";
        final List<String> rows = new ArrayList<>();
        private final StringBuilder pending = new StringBuilder();
        private Thread thread;

        /** Adds output while the job runs; full rows become visible at once, the rest on flush. */
        synchronized void write(final String text, final boolean flush) {
            if (status != 'R')
                return;
            pending.append(text);
            while (pending.length() >= ROW_LENGTH || flush && pending.length() > 0) {
                int end = Math.min(ROW_LENGTH, pending.length());
                if (Character.isHighSurrogate(pending.charAt(end - 1)) && end < pending.length())
                    end--;
                rows.add(pending.substring(0, end));
                pending.delete(0, end);
            }
        }

        /** The header record, there at once. */
        void head(final String columns) {
            write("[HEAD]" + columns + CRLF, true);
        }

        void row(final String row) {
            write("[ROW]" + row + CRLF, false);
        }

        synchronized void end() {
            write("[END]", true);
            if (status == 'R')
                status = 'F';
        }

        synchronized void fail(final String reason) {
            if (status == 'R') {
                status = 'E';
                message = reason;
            }
        }

        synchronized void kill() {
            status = 'K';
            rows.clear();
            pending.setLength(0);
            thread.interrupt();
        }
    }

    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private int counter;

    /** Starts the work in a thread of its own; an IllegalArgumentException fails the job. */
    synchronized String start(final Consumer<Job> work) {
        final String id = String.format("JOB%07d", ++counter);
        final Job job = new Job();
        job.thread = new Thread(() -> {
            try {
                work.accept(job);
            } catch (final IllegalArgumentException e) {
                job.fail(e.getMessage());
            }
        }, id);
        job.thread.setDaemon(true);
        jobs.put(id, job);
        job.thread.start();
        return id;
    }

    synchronized Job get(final String id) {
        final Job job = jobs.get(id.trim());
        if (job == null)
            throw new SapSystem.AbapError("JOB_NOT_FOUND", "Job " + id.trim() + " not found");
        return job;
    }

    /** Kills the job, or all jobs for "*", and drops the output. */
    synchronized void kill(final String id) {
        for (final Job job : id.trim().equals("*") ? new ArrayList<>(jobs.values()) : List.of(get(id)))
            job.kill();
    }
}
