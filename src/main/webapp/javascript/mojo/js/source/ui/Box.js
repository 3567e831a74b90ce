/* A box that names the user's and the shared reports folders. */
mstrmojo.ui = mstrmojo.ui || {};
mstrmojo.ui.Box = function (props) {
    mstrmojo.Base.call(this, props);
    this.titles = [mstrmojo.desc(3, 'My Reports'), mstrmojo.desc(2, 'Shared Reports')];
};
