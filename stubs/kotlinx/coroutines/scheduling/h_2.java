// Stand-in for kotlinx.coroutines.scheduling's minified job class (an opaque job handed to listeners).
package kotlinx.coroutines.scheduling;

public class h_2 {
}
