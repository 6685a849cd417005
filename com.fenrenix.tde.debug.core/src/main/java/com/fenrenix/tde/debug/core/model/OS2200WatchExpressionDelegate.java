package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;

/**
 * Interprets the watch expression
 */
public class OS2200WatchExpressionDelegate implements IWatchExpressionDelegate
{
	public OS2200WatchExpressionDelegate()
	{
		OS2200CorePlugin.logger.debug("watch exp delegate created");
	}//end cstr

	/**
	 * Evaluates the expression in a suspended stack frame and passes the
	 * result to the listener. Other contexts are not evaluated.
	 *
	 * @param expression textual expression to evaluate
	 * @param element the context in which the expression should be evaluated
	 * @param listener receives the <code>IWatchExpressionResult</code>
	 */
	public void evaluateExpression(String expression, IDebugElement element, IWatchExpressionListener	listener)
	{
		// Only elements of this debug model are handled; others get no callback at all.
		if (element.getModelIdentifier().equals("com.fenrenix.tde.debug.os2200"))
		 {
			 OS2200CorePlugin.logger.debug("watch expression "+expression);
			 OS2200DebugElement osDE = (OS2200DebugElement)element;
			 
			 if (osDE instanceof OS2200StackFrame)
				{
					OS2200StackFrame osSF = (OS2200StackFrame)osDE;
					// A running or dead frame produces no result, so the listener is not notified
					// for that request.
					if (!osSF.isSuspended() || osSF.isDead())
					{
						return ;
					} // end if
				    OS2200Value osV = osSF.getVariable(expression);
                    OS2200WatchExpressionResult result = new OS2200WatchExpressionResult(osSF.fTarget,osV);
                    result.setExpressionText(expression);
                    listener.watchEvaluationFinished(result);
				} //  end if

				else if (osDE instanceof OS2200Thread)
				{
					// Thread and debug-target contexts are cast but not evaluated, so the listener
					// is not called for them.
					OS2200Thread thread = (OS2200Thread)osDE;
				} //end else if

				else if (osDE instanceof OS2200DebugTarget)
				{
					OS2200DebugTarget target = (OS2200DebugTarget)osDE;
				} //end else


		 
	}
	} 
}//end class OS2200WatchExpressionDelegate
