// Stand-in for a library's queued work item (SwitchTask kind 13).
package work;

public class WorkItem {

    public int id;
}
