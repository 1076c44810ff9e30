/* Stand-in for the engine SDK's marker type of a component's view. */
package dradelor.sdk.support.component;

public interface IEsComponentView {
}
