/**
 * power-js-sdk: h5 调用原生方法的桥。
 * PowerJsSdk.call(method, data, callback) 把 {method, data, callbackId, callbackFunction} 交给原生接口
 * PowerJsBridge.postMessage；原生以 PowerJsSdk.onCallback('{"callbackId":..,"data":{..}}') 回传结果，
 * 结果的 data 交给对应的 callback。注入完成时 document 上派发 PowerJsSdkReady 事件。
 */
(function (root, factory) {
    var sdk = root.PowerJsSdk || factory();
    root.PowerJsSdk = sdk;
    if (typeof module === 'object' && module.exports) {
        module.exports = sdk;
    }
})(typeof window !== 'undefined' ? window : this, function () {
    var callbacks = {};
    var seq = 0;
    return {
        call: function (method, data, callback) {
            var message = {method: method, data: data || {}};
            if (typeof callback === 'function') {
                message.callbackId = 'cb_' + (++seq) + '_' + new Date().getTime();
                message.callbackFunction = 'PowerJsSdk.onCallback';
                callbacks[message.callbackId] = callback;
            }
            window.PowerJsBridge.postMessage(JSON.stringify(message));
        },
        onCallback: function (result) {
            var json = typeof result === 'string' ? JSON.parse(result) : result;
            var callback = callbacks[json.callbackId];
            if (callback) {
                callback(json.data);
            }
        }
    };
});
if (typeof document !== 'undefined') {
    document.dispatchEvent(new Event('PowerJsSdkReady'));
}
