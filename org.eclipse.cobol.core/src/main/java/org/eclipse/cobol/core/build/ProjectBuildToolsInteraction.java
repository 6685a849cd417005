/*
 * Builds and reads the COBOL builder command kept in a project's build spec. getBuildCommand looks
 * up a target application type in the plugin's registry. It collects that type's pre-compiler
 * tools, its compiler tool and its post-compiler tools, in that order, and stores their ids as
 * arguments under the keys "1" to "n", next to the key "originaltargetapplicationtype".
 * provideBuilderCommand finds that command in a project's description. getBuildDescriptors reads
 * the numbered keys back and resolves each id through the build tools registry, so both sides
 * depend on the same numbering scheme.
 */
package org.eclipse.cobol.core.build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeRegistry;
import org.eclipse.core.internal.events.BuildCommand;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProjectBuildToolsInteraction {

    /**
     * To get build command
     */
    public static ICommand getBuildCommand(String sTargetApplicationTypeId) {

        // A null type id gives no command at all, rather than a command with empty arguments.
        if (sTargetApplicationTypeId == null)
            return null;

        Map args = new HashMap();
        // The type key sits in the same map as the numbered tool keys; getBuildDescriptors removes
        // it before counting those keys.
        args.put("originaltargetapplicationtype", sTargetApplicationTypeId);// $NON-NLS-1$

        // Without a running plugin the command is still created, but it carries only the type key
        // and no tools.
        if (CorePlugin.getDefault() != null) {

            ITargetApplicationTypeRegistry tatReg = CorePlugin.getDefault()
                    .getTargetApplicationTypeRegistry();

            ITargetApplicationTypeDescriptor tatDesc = tatReg
                    .find(sTargetApplicationTypeId);

            // An unknown type id likewise yields a command with only the type argument.
            if (tatDesc != null) {

                // The list order decides the key numbers, so pre-compilers always come before the
                // compiler and post-compilers after it.
                ArrayList alBuildTools = new ArrayList();
                alBuildTools.addAll(tatDesc.getPreCompilerTools()); // add pre
                // compilers
                // to list
                alBuildTools.add(tatDesc.getCompilerTool()); // add compiler to
                // list
                alBuildTools.addAll(tatDesc.getPostCompilerTools()); // add post
                // compilers
                // to list

                int iBuildToolSize = alBuildTools.size();
                for (int i = 0; i < iBuildToolSize; i++) {
                    String sBuildToolId = (String) alBuildTools.get(i);
                    // Keys are 1-based strings: one pre-compiler "p", compiler "c" and one
                    // post-compiler "q" give {"1":"p","2":"c","3":"q"}.
                    args.put(i + 1 + "", sBuildToolId); //$NON-NLS-1$
                }
            }
        }

        ICommand command = new BuildCommand();
        command
                .setBuilderName("org.eclipse.cobol.core.COBOLBuilder");// $NON-NLS-1$
        command.setArguments(args);

        return command;
    }

    /**
     * Works like the one-argument overload, but also appends an extra tool id after the registry's
     * tools when that id is non-empty and not already listed.
     */
    public static ICommand getBuildCommand(String sTargetApplicationTypeId,
            String sbuildToolId) {

        if (sTargetApplicationTypeId == null)
            return null;

        Map args = new HashMap();
        args.put("originaltargetapplicationtype", sTargetApplicationTypeId);// $NON-NLS-1$

        if (CorePlugin.getDefault() != null) {

            ITargetApplicationTypeRegistry tatReg = CorePlugin.getDefault()
                    .getTargetApplicationTypeRegistry();

            ITargetApplicationTypeDescriptor tatDesc = tatReg
                    .find(sTargetApplicationTypeId);

            if (tatDesc != null) {

                ArrayList alBuildTools = new ArrayList();
                alBuildTools.addAll(tatDesc.getPreCompilerTools()); // add pre
                // compilers
                // to list
                alBuildTools.add(tatDesc.getCompilerTool()); // add compiler to
                // list
                alBuildTools.addAll(tatDesc.getPostCompilerTools()); // add post
                // compilers
                // to list

                if (sbuildToolId != null && !sbuildToolId.equals(""))// $NON-NLS-1$
                    if (!alBuildTools.contains(sbuildToolId))
                        alBuildTools.add(sbuildToolId);

                // With p, c, q from the registry and an extra "x", the keys run "1" to "4" with
                // "x" last; passing "c" instead adds no duplicate, so the keys stay at three.
                int iBuildToolSize = alBuildTools.size();
                for (int i = 0; i < iBuildToolSize; i++) {
                    String sBuildToolId = (String) alBuildTools.get(i);
                    args.put(i + 1 + "", sBuildToolId); //$NON-NLS-1$
                }
            }
        }

        ICommand command = new BuildCommand();
        command
                .setBuilderName("org.eclipse.cobol.core.COBOLBuilder");// $NON-NLS-1$
        command.setArguments(args);

        return command;
    }

    /**
     * To get the ICommand instance that contains build actions for this
     * project only.
     * 
     * @param project
     * @return the COBOL builder command, or null if the project has none
     * @throws CoreException
     */
    public static ICommand provideBuilderCommand(IProject project)
            throws CoreException {

        // A null project gives null; a failure from getDescription is thrown to the caller as
        // CoreException.
        if (project == null)
            return null;

        ICommand[] commands = null;

        if (project != null && project.getDescription() != null) {
            commands = project.getDescription().getBuildSpec();

            if (commands != null) {
                int iCommandLen = commands.length;
                for (int i = 0; i < iCommandLen; i++) {
                    // The first command with the COBOL builder name wins, and any later one is
                    // ignored.
                    if (commands[i].getBuilderName().equals(
                            "org.eclipse.cobol.core.COBOLBuilder")) {// $NON-NLS-1$
                        return commands[i];
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        // Reached when the build spec has no COBOL builder command.
        return null;
    }

    /**
     * Returns descriptors in key order and never returns null; a CoreException is logged and
     * produces an empty list.
     */
    public static ArrayList getBuildDescriptors(IProject project) {

        ArrayList alBuildToolDescriptors = new ArrayList();

        ICommand command = null;
        try {
            command = provideBuilderCommand(project);
        } catch (CoreException e) {
            CorePlugin.logError(e);
        }

        if (command != null) {
            Map args = command.getArguments();

            if (args != null) {
                // With the type key gone, the size equals the tool count: {type,"1","2","3"}
                // becomes size 3 and keys "1" to "3" are read.
                args.remove("originaltargetapplicationtype");
                // build tool ids are stored under the keys "1" to "n"
                int iNoOfBuildTools = args.size();
                for (int i = 0; i < iNoOfBuildTools; i++) {
                    String sBuildToolId = (String) args.get(i + 1 + ""); // $NON-NLS-1$

                    // A numbered key missing from the map is skipped.
                    if (sBuildToolId != null) {

                        IBuildToolDescriptor desc = CorePlugin.getDefault()
                                .getBuildToolsRegistry().find(sBuildToolId);
                        // Ids the build tools registry doesn't know are dropped, so the list can
                        // be shorter than the number of keys.
                        if (desc != null) {
                            alBuildToolDescriptors.add(desc);
                        }
                    }
                }

                return alBuildToolDescriptors;
            } else {
                return alBuildToolDescriptors;
            }
        }
        return alBuildToolDescriptors;
    }

}
