/* Stand-in for the engine SDK's info type: a module that reports its own version data. */
package dradelor.sdk.support;

public interface IEsInfo {
    void getEsInfo(EsPromise promise);
}
