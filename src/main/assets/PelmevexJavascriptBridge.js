if (!window.PelmevexJavascriptBridge) {
    window.PelmevexJavascriptBridge = {
        callbacks: {},
        seq: 0,
        call: function (methodName, params, callback) {
            var callBackName = methodName + '_' + (++this.seq);
            this.callbacks[callBackName] = callback;
            pelmevex.exec(callBackName, methodName, JSON.stringify(params || {}));
        },
        fire: function (type, detail) {
            document.dispatchEvent(new CustomEvent(type, {detail: detail}));
        },
        onListen: function (methodName, callBackName, data, err) {
            var callback = this.callbacks[callBackName];
            if (callback) {
                callback(data, err);
            }
            this.fire('pelmevexListen', {methodName: methodName, callBackName: callBackName, data: data, err: err});
        },
        onBeforeAsyncProcessListen: function (methodName, callBackName, data) {
            this.fire('pelmevexBeforeAsyncProcess', {methodName: methodName, callBackName: callBackName, data: data});
        },
        onNativeClickListen: function (nativeType) {
            this.fire('pelmevexNativeClick', {nativeType: nativeType});
        }
    };
}
