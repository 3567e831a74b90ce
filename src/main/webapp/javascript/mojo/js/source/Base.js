/* The mojo namespace and its base class, an object that takes the properties it is given. */
var mstrmojo = mstrmojo || {};
mstrmojo.Base = function (props) {
    for (var n in props) {
        this[n] = props[n];
    }
};
/* The descriptor (localized text) of the id given, as getBundleDescriptors answered it, or the text given. */
mstrmojo.desc = function (id, text) {
    var d = mstrmojo.descriptors && mstrmojo.descriptors['mstrWeb.' + id];
    return d || text;
};
