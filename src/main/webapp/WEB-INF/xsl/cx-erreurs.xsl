<?xml version="1.0" encoding="UTF-8"?>
<!-- Page HTML des erreurs (ancienne base d'action) : les erreurs sont dans root/erreurs -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" />
	<xsl:template match="/">
		<html>
			<head>
				<title>Erreurs</title>
			</head>
			<body>
				<h1>Erreurs</h1>
				<ul>
					<xsl:for-each select="/root/erreurs/ErrorVO">
						<li>
							<span class="code"><xsl:value-of select="cdError" /></span>
							<xsl:text> (</xsl:text>
							<xsl:value-of select="paramLabel" />
							<xsl:text>)</xsl:text>
						</li>
					</xsl:for-each>
				</ul>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
