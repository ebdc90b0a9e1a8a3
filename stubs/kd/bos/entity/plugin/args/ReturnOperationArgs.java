// Host stand-in: the event as an operation returns.
package kd.bos.entity.plugin.args;

public class ReturnOperationArgs {
}
