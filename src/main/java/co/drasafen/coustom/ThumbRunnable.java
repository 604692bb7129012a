/*
 * Calls addThumbnail on the view with the command's path, position, layout, paths and index held
 * by a ThumbnailExtractCallback.
 */
package co.drasafen.coustom;

class ThumbRunnable implements Runnable {
    final ThumbnailExtractCallback task;

    ThumbRunnable(ThumbnailExtractCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.view.addThumbnail(this.task.command.path, this.task.position, this.task.layout, this.task.videoPath, this.task.outputPath, this.task.index);
    }
}
